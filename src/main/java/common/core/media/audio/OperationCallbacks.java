package common.core.media.audio;

/** The audio player window's own controls. */
public interface OperationCallbacks {
    /** Quitting; cancelled when the user quit. */
    void onQuit(boolean cancelled);

    /**
     * Opens the playlist from the player window's own button.
     */
    void onShowPlaylist();

    void onMinimize();
}
