/*
 * Checks whether this app may draw windows over other apps, and sends the user to the system page
 * to grant it.
 */
package core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to show windows over other apps.
 */
public class OverlayPermission {
    public static boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void request(Activity activity) {
        // The package URI opens this app's own entry. Nothing reports back, so call isGranted
        // again once the user returns.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
