package common.core.media.audio;

/** The player service was bound or lost. */
public interface ServiceCallback {
    /**
     * Called once the player service can be used.
     */
    void onConnected();

    void onDisconnected();
}
