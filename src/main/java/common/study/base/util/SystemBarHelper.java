package common.study.base.util;

import android.app.Activity;

import app.core.common.base.immersive.ImmersiveHelper;

/**
 * Gives a screen the app's immersive status bar.
 */
public class SystemBarHelper {
    public static void init(Activity activity) {
        // Switches immersion on first, then sets the immersive status bar.
        ImmersiveHelper.with(activity).setEnabled(true);
        ImmersiveHelper.with(activity).setImmersive(true);
    }
}
