/*
 * Tracks whether any screen of the app is started by counting lifecycle start and stop events from
 * the application. It registers itself on creation and stays registered until release(). Starts
 * made before the watcher existed are not counted.
 */
package lib.app.study.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Watches whether the app is in front: how many of its screens are started, from when it is made
 * until {@link #release()}.
 */
public class AppStateWatcher implements Application.ActivityLifecycleCallbacks {
    public final Application application;
    /**
     * The number of screens started but not yet stopped, as seen since registration.
     */
    public int startedScreens;

    public AppStateWatcher(Context context) {
        // The application is taken from the context, so any context of the app can be passed.
        application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isInForeground() {
        return startedScreens > 0;
    }

    public void release() {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // For example, screens A then B start: 2; A stops: 1, and the app is still in front.
        startedScreens++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0. If a screen was already started when the watcher was made, its stop would
        // otherwise give -1.
        startedScreens = Math.max(0, startedScreens - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
