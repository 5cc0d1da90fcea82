package app.shared.screencast.panel.ui;

/** The player panel's window controls. */
public interface OperationCallbacks {
    void onClose(boolean userAction);

    void onMinimize();

    /** The zoom control shrinks the panel to its floating switch. */
    default void onZoom() {
        // Override this to make zoom differ from minimize.
        onMinimize();
    }
}
