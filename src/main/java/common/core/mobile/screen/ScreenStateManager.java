package common.core.mobile.screen;

/** Whether this device's screen is being pushed to a classroom screen now. */
public class ScreenStateManager {
    private static final ScreenStateManager INSTANCE = new ScreenStateManager();
    /**
     * Volatile, so a change made on one thread is seen by reads on others.
     */
    private volatile boolean screening;

    public static ScreenStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isScreening() {
        return screening;
    }

    public void setScreening(boolean screening) {
        this.screening = screening;
    }
}
