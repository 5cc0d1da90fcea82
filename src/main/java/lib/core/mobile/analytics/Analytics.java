package lib.core.mobile.analytics;

import com.umeng.analytics.MobclickAgent;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * The app's usage events, handed to the analytics service.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /** A resource of the category was opened. */
    public void log(String cataid, String key) {
        // The event name is "resource_" plus the category, e.g. category 5 gives "resource_5".
        MobclickAgent.onEvent(ActivityLifecycleManager.getInstance().getContext(), "resource_" + cataid);
    }
}
