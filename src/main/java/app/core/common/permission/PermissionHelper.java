package app.core.common.permission;

import android.content.Context;

/** The app's own permissions. */
public class PermissionHelper {
    /** Held by the app's own senders only (signature level, declared in the manifest). */
    public static String getBroadcastPermission(Context context) {
        // Depends on the package name, so it must match the permission declared in the manifest.
        return context.getPackageName() + ".permission.BROADCAST";
    }
}
