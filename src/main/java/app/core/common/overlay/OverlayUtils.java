package app.core.common.overlay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** The permission to draw over other apps. */
public class OverlayUtils {
    /**
     * Before Android M, this permission is granted at install, so the result is true.
     */
    public static boolean canDrawOverlays(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    /** Opens the settings page of the action for this app. */
    public static void openSettings(Activity activity, String action) {
        // The "package:" uri points the settings page at this app.
        activity.startActivity(new Intent(action, Uri.parse("package:" + activity.getPackageName())));
    }
}
