package core.mobile.app.webapp;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * Finds an open web page (a web viewer page of a running screen) by the tag it was added under.
 */
public class WebAppManager {
    private static final WebAppManager INSTANCE = new WebAppManager();

    public static WebAppManager getInstance() {
        return INSTANCE;
    }

    /**
     * Screens are searched in the order ActivityLifecycleManager gives them, and the first match
     * wins. A fragment of another type under the tag is passed over; no match gives null.
     */
    public WebAppViewerFragment findFragment(String webId) {
        for (Activity activity : ActivityLifecycleManager.getInstance().getActivities()) {
            if (activity instanceof FragmentActivity) {
                Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(webId);
                if (fragment instanceof WebAppViewerFragment) {
                    return (WebAppViewerFragment) fragment;
                }
            }
        }
        return null;
    }
}
