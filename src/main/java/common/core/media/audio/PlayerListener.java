package common.core.media.audio;

/** What the player service does. */
public interface PlayerListener {
    void onInfo(int what, int extra);

    void onStart();

    void onPause();

    void onStop();

    /**
     * The item played to its end, unlike onStop.
     */
    void onCompletion();

    /** The position every second; noError false when it could not be read well. */
    void onProgress(boolean noError, int progress, int duration);
}
