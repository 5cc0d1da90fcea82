package app.core.face.detect.callback;

/**
 * The time allowed for an action ran out.
 */
public interface TimingCallback {
    /**
     * Carries nothing about which action ran out of time.
     */
    void onTimeout();
}
