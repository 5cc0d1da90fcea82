package d.g.t.r1.a;

import android.app.Activity;

import com.elnoren.mobile.R;

import app.core.widget.dialog.AlertDialogBuilder;

/**
 * Tells the user about a login the platform refused for an account (its uid), with the
 * platform's message.
 */
public class LoginHintHelper {
    public static void showHint(Activity activity, String uid, String msg) {
        // A dialog cannot be shown over a finishing activity, so the hint is dropped.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialogBuilder(activity)
                .setMessage(msg)
                .setPositiveButton(activity.getString(R.string.account_ok), null)
                .show();
    }
}
