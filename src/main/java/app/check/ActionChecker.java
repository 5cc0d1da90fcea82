package app.check;

import android.app.Activity;

/**
 * Whether a screen's action may go ahead: not once the screen is closing, unless it may.
 */
public class ActionChecker {

    public static boolean canProceed(Activity activity, boolean whileFinishing) {
        // A null activity never proceeds; whileFinishing only lifts the isFinishing check.
        return activity != null && (whileFinishing || !activity.isFinishing());
    }
}
