package app.core.mobile.punch.support;

import android.content.Context;

import app.main.core.wifi.util.PunchPrefs;

/**
 * The red dot of the punch title: shown after a punch until the user opens the punch menu.
 */
public class RedDotHelper {
    public static void showRedDot(Context context, long clockinDate) {
        // A clockinDate of 0 means no punch was made, so the dot is left as it is.
        if (context != null && clockinDate != 0L) {
            PunchPrefs.setRedDotCleared(context, false);
        }
    }

    /**
     * cleared true hides the dot, false shows it again.
     */
    public static void clearRedDot(Context context, boolean cleared) {
        if (context != null) {
            PunchPrefs.setRedDotCleared(context, cleared);
        }
    }
}
