package shared.mobile.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The permission to show windows over other apps. */
public class WindowPermissionUtils {
    public static boolean hasOverlayPermission(Context context) {
        // Settings.canDrawOverlays exists from API 23 on.
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system's setting for it. */
    public static void requestOverlayPermission(Activity activity) {
        // The package uri opens this app's own entry rather than the list of all apps.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
