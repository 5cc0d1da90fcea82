package app.core.common.base.immersive;

import android.app.Activity;

import base.core.library.ui.helper.BackChecker;
import d.g.q.c.w.LoginStateChecker;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-screen switches for the immersive status bar that BaseActivity applies: a screen that
 * draws its own status bar (splash, promotion) turns it off in onCreate.
 */
public class ImmersiveHelper {
    /**
     * Weak keys let a destroyed activity and its helper be collected. A recreated activity gets a
     * new helper with default values.
     */
    private static final Map<Activity, ImmersiveHelper> HELPERS = new WeakHashMap<>();

    public boolean enabled = true;
    public boolean immersive = true;
    public boolean swipeBackEnabled = true;
    /** Tells whether a user is logged in, for a screen whose look depends on it. */
    public LoginStateChecker loginStateChecker;
    /** Asked before the screen is swiped away, for a screen whose back first goes up within it. */
    public BackInterceptor backInterceptor;
    /** Dark status bar icons, for a screen with a light top; off by default. */
    public boolean darkStatusBar;
    /** Asked whether the screen goes back itself before it is swiped away. */
    public shared.app.library.ui.helper.BackPressHandler backPressHandler;

    /**
     * Synchronized because WeakHashMap is not thread-safe. The same activity instance always gets
     * the same helper.
     */
    public static synchronized ImmersiveHelper with(Activity activity) {
        ImmersiveHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new ImmersiveHelper();
            HELPERS.put(activity, helper);
        }
        return helper;
    }

    /**
     * Same as with().
     */
    public static ImmersiveHelper of(Activity activity) {
        return with(activity);
    }

    /**
     * Same as with().
     */
    public static ImmersiveHelper from(Activity activity) {
        return with(activity);
    }

    public void setBackInterceptor(BackInterceptor backInterceptor) {
        this.backInterceptor = backInterceptor;
    }

    /**
     * Both switches must be on for the immersive status bar.
     */
    public boolean isEnabled() {
        return enabled && immersive;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void setDarkStatusBar(boolean darkStatusBar) {
        this.darkStatusBar = darkStatusBar;
    }

    public void setSwipeBackEnabled(boolean swipeBackEnabled) {
        this.swipeBackEnabled = swipeBackEnabled;
    }

    public void setLoginStateChecker(LoginStateChecker loginStateChecker) {
        this.loginStateChecker = loginStateChecker;
    }

    public void setBackPressHandler(shared.app.library.ui.helper.BackPressHandler backPressHandler) {
        this.backPressHandler = backPressHandler;
    }

    /** Asked whether the screen may be swiped away. */
    public BackChecker backChecker;

    public void setBackChecker(BackChecker backChecker) {
        this.backChecker = backChecker;
    }
}
