package common.core.util;

import android.app.Activity;

/**
 * The editor's drag gesture: once triggered it tells its listener, and stays quiet until it is
 * reset.
 */
public class DragHelper {
    private final Activity activity;
    private Listener listener;
    private boolean triggered;

    public interface Listener {
        void onTrigger();
    }

    public DragHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Lets the next drag trigger the listener again.
     */
    public void reset() {
        triggered = false;
    }
}
