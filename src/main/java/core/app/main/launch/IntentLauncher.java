package core.app.main.launch;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen for its result from another screen.
 */
public class IntentLauncher {
    /**
     * The result comes back to this activity's onActivityResult with the same requestCode.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
