/*
 * Holds one shared dialog and one shared listener. show builds a fresh confirm dialog whose
 * buttons report to whichever listener is set when a button is clicked. release dismisses the
 * dialog and drops both references; it is needed when the screen goes, because otherwise the
 * singleton keeps them.
 */
package base.app.mobile.leave.prompt;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elnoren.mobile.R;

/**
 * Asks before the user leaves a class's page (a chapter, kind 4) whether to leave; the screen
 * hears the answer.
 */
public class LeavePromptManager {
    private static final LeavePromptManager INSTANCE = new LeavePromptManager();

    public OnLeaveListener listener;
    public AlertDialog dialog;

    public interface OnLeaveListener {
        void onConfirm();

        void onIgnore();

        void onComplete();

        void onCancel();
    }

    public static LeavePromptManager getInstance() {
        return INSTANCE;
    }

    public void setListener(OnLeaveListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new dialog and overwrites dialog, so release dismisses only the latest
     * one. With cancelable false, the back key and taps outside don't close it.
     */
    public void show(Activity activity, int type, String clazzId, boolean cancelable, boolean showIgnore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.course_leave_prompt)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        // The ignore button is added only when showIgnore is true.
        if (showIgnore) {
            builder.setNeutralButton(R.string.course_leave_ignore, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onIgnore();
                    }
                }
            });
        }
        dialog = builder.show();
    }

    /**
     * Dismissing here fires none of the button callbacks.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        listener = null;
    }
}
