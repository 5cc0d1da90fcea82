package app.shared.screencast.panel.ui;

/** The player panel's playback controls. */
public interface PlayCallbacks {
    void onPlay();

    void onNext();

    void onPrevious();

    void onSelect(int position);

    void onSeek(int position);

    /** A playlist row tapped: plays that playlist index. */
    default void onPlayItem(int position) {
        // Same as onSelect unless overridden.
        onSelect(position);
    }
}
