package common.core.app.lifecycle;

import android.app.Activity;

import app.core.common.page.ActivityLifecycleListener;

/**
 * Follows the app coming to the foreground and going to the background.
 */
public interface ActivityCallback extends ActivityLifecycleListener {
    void onForeground(Activity activity);

    void onBackground(Activity activity);

    @Override
    default void onAppForeground(Activity activity) {
        // Both app-level events are handed to the shorter names, so implementers write only
        // onForeground and onBackground.
        onForeground(activity);
    }

    @Override
    default void onAppBackground(Activity activity) {
        onBackground(activity);
    }
}
