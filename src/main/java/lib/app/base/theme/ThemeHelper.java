package lib.app.base.theme;

import android.app.Activity;

import com.elnoren.mobile.R;

/**
 * Puts the app's theme on a screen, before it sets its content.
 */
public class ThemeHelper {
    /**
     * Must run before setContentView, or the views already made keep the old theme.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
