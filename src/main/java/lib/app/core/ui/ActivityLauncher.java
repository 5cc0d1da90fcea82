package lib.app.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens with their extras given as a bundle.
 */
public class ActivityLauncher {
    public static void startForResult(Activity activity, Class<? extends Activity> screen, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
