package res;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * The app's strings, read with the application's context.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        // This uses the application's context, so no activity is needed.
        return ActivityLifecycleManager.getInstance().getContext().getString(resId);
    }
}
