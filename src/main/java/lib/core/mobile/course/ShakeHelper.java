package lib.core.mobile.course;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.elnoren.mobile.R;

/**
 * What a shake of the phone in a course opens: a dialog, once at a time.
 */
public class ShakeHelper {
    private static final ShakeHelper INSTANCE = new ShakeHelper();

    /**
     * Holds the last dialog shown, so isShowing can tell callers whether one is still open.
     */
    public AlertDialog dialog;

    public static ShakeHelper getInstance() {
        return INSTANCE;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(Activity activity) {
        // Replaces the stored dialog. The OK button has no listener, so it only closes the dialog.
        dialog = new AlertDialog.Builder(activity).setMessage(R.string.course_shake).setPositiveButton(R.string.ok, null).show();
    }
}
