/*
 * Implements every callback of ActivityLifecycleListener with an empty body, so a subclass
 * overrides only the events it follows and inherits no-ops for the rest.
 */
package app.core.common.page;

import android.app.Activity;
import android.os.Bundle;

/**
 * An {@link ActivityLifecycleListener} that ignores every event; listeners override the ones
 * they follow.
 */
public class ActivityCallbacks implements ActivityLifecycleListener {
    /**
     * Empty here; a subclass that tracks the app moving to the foreground or background overrides
     * this pair.
     */
    @Override
    public void onAppForeground(Activity activity) {
    }

    @Override
    public void onAppBackground(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
