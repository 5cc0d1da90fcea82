/*
 * Keeps one shared instance that turns a feature's permission code into a platform runtime
 * permission request. Only the code 3 maps to a permission; any other code returns without asking
 * anything.
 */
package shared.mobile.app.permission.manager;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/** Asks for the runtime permission a feature needs: 3, showing over other apps. */
public class PermissionManager {
    /**
     * Also passed as the request code, so the activity's permission result comes back with 3.
     */
    public static final int OVERLAY = 3;
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermission(Activity activity, int permission) {
        if (permission == OVERLAY) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.SYSTEM_ALERT_WINDOW}, permission);
        }
    }
}
