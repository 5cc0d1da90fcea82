package lib.app.study.util;

import android.app.Activity;
import android.view.View;

import com.elnoren.mobile.R;

import app.core.widget.dialog.AlertDialogBuilder;

/**
 * Tells the user that a file is still being uploaded, so the screen cannot be left yet.
 */
public class UploadTipDialog {
    public static void show(Activity activity, View anchor) {
        // No dialog is shown on an activity that is already finishing, whose window is going away.
        if (activity.isFinishing()) {
            return;
        }
        // Only the message and one button are set.
        new AlertDialogBuilder(activity)
                .setMessage(activity.getString(R.string.notice_upload_running))
                .setPositiveButton(activity.getString(R.string.notice_done), null)
                .show();
    }
}
