package app.study.core.style;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The look of the app's editing screens: the window resizes above the soft keyboard.
 */
public class ActivityStyle {
    public static void apply(Activity activity) {
        // Replaces the whole soft-input mode, state bits included, with adjust-resize alone.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
