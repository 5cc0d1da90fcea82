package shared.app.mobile.page;

import android.app.Activity;
import android.app.Application;

import com.elnoren.mobile.main.ui.MainTabActivity;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * Whether the app is already up: its main tab screen is alive in this process.
 */
public class ActivityRunningState {
    private static final ActivityRunningState INSTANCE = new ActivityRunningState();

    public static ActivityRunningState getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Must run with the Application before isMainRunning is of use, since that reads the
        // activities this manager tracks.
        ActivityLifecycleManager.getInstance().init(application);
    }

    /** Whether the screen that takes files from other apps is open. */
    public boolean jumpRunning;

    public void setJumpRunning(boolean jumpRunning) {
        this.jumpRunning = jumpRunning;
    }

    public boolean isMainRunning() {
        for (Activity activity : ActivityLifecycleManager.getInstance().getActivities()) {
            // A main tab screen that is finishing does not count as running.
            if (activity instanceof MainTabActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAppRunning() {
        // Same answer as isMainRunning. jumpRunning plays no part in it.
        return isMainRunning();
    }
}
