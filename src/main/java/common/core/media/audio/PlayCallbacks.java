package common.core.media.audio;

/** The audio player's playback controls. */
public interface PlayCallbacks {
    void onPlay();

    void onPlayItem(int position);

    /**
     * progressMs is the position to seek to, in milliseconds.
     */
    void onSeek(int progressMs);

    void onNext();

    void onPrevious();
}
