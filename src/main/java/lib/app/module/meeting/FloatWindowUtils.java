/*
 * Below Android 6.0, hasPermission is always true. On later systems, requestPermission opens the
 * settings screen for this app's overlay permission. Since the user's answer is not returned,
 * hasPermission must be checked again afterwards.
 */
package lib.app.module.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** The permission to draw the meeting's small window over other apps. */
public class FloatWindowUtils {
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestPermission(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
