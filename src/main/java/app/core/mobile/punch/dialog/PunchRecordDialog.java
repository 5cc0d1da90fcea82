/*
 * Builds a two-button dialog asking whether to punch a slot again. The builder keeps the activity
 * and an optional listener, and build() returns the dialog without showing it.
 */
package app.core.mobile.punch.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.elnoren.mobile.R;

/**
 * Asks whether to punch a slot again, in place of its punch.
 */
public class PunchRecordDialog {
    public interface PunchRecordListener {
        void onCancel();

        void onConfirm();
    }

    public static class PunchRecordDialogBuilder {
        public Activity activity;
        public PunchRecordListener listener;

        public PunchRecordDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public PunchRecordDialogBuilder setListener(PunchRecordListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each button closes the dialog by itself and then tells the listener, if one is set, of
         * cancel or confirm. Closing the dialog with the back key presses no button, so neither
         * listener method is called then.
         */
        public Dialog build() {
            return new AlertDialog.Builder(activity)
                    .setMessage(R.string.punch_again_tips)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    })
                    .create();
        }
    }
}
