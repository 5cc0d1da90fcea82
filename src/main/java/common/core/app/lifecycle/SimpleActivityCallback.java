/*
 * Gives empty bodies to the per-activity lifecycle callbacks below, so a subclass only has to
 * write onForeground and onBackground. Because the class is abstract, those two are left to the
 * subclass.
 */
package common.core.app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * An ActivityCallback that ignores each activity's own steps.
 */
public abstract class SimpleActivityCallback implements ActivityCallback {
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
