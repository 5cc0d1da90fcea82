package app.core.common.page;

import android.app.Activity;
import android.app.Application;

/**
 * Follows every activity, and the app coming to the foreground (its first activity started) or
 * going to the background (its last one stopped).
 */
public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onAppForeground(Activity activity);

    void onAppBackground(Activity activity);
}
