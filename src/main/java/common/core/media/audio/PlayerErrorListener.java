package common.core.media.audio;

/** The player failed. */
public interface PlayerErrorListener {
    /**
     * Failures given as an exception, apart from the platform player's own error codes.
     */
    void onError(Exception e);

    /** The platform player's error; true when handled. */
    boolean onMediaPlayerError(int what, int extra);
}
