package base.app.course.ui.chapter.detail.state;

/**
 * Watches that the chapter is open on one client of the user only; the screen in front listens
 * for a conflict until the monitor is stopped.
 */
public class ClientConflictMonitor {
    private static final ClientConflictMonitor INSTANCE = new ClientConflictMonitor();

    public OnConflictListener listener;

    public interface OnConflictListener {
        void onConflict();
    }

    public static ClientConflictMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Only one listener is kept; a newer screen replaces the older one.
     */
    public void setListener(OnConflictListener listener) {
        this.listener = listener;
    }

    /**
     * After stop, no screen hears a conflict until a listener is set again.
     */
    public void stop() {
        listener = null;
    }
}
