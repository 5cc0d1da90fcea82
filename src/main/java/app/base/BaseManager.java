package app.base;

import android.content.Context;

/**
 * Base of the app's managers: the context they work in.
 */
public class BaseManager {
    /**
     * Kept as passed; the caller decides whether it is the application context.
     */
    public Context context;

    public BaseManager(Context context) {
        this.context = context;
    }
}
