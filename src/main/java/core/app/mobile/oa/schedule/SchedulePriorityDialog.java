/*
 * Shows a single-choice dialog of the three priorities, built once and shown again on each call,
 * and reports the tapped priority to OnPrioritySetListener after closing. The priority field is
 * the row marked: it is read when the dialog is first built and kept up to date by setPriority and
 * by each tap.
 */
package core.app.mobile.oa.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elnoren.mobile.R;

/**
 * Picks the priority of a schedule item: 0 low, 1 middle, 2 high.
 */
public class SchedulePriorityDialog {

    public interface OnPrioritySetListener {
        void onPrioritySet(int priority);
    }

    public final Context context;
    public OnPrioritySetListener onPrioritySetListener;
    public AlertDialog dialog;
    public int priority;

    public SchedulePriorityDialog(Context context) {
        this.context = context;
    }

    public void setOnPrioritySetListener(OnPrioritySetListener onPrioritySetListener) {
        this.onPrioritySetListener = onPrioritySetListener;
    }

    /** Marks the priority picked now, also while the dialog shows. */
    public void setPriority(int priority) {
        this.priority = priority;
        // Only 0 to 2 are marked, and only once the dialog has been built; before that, show marks
        // the stored value when it builds the dialog.
        if (dialog != null && dialog.getListView() != null && priority >= 0 && priority < 3) {
            dialog.getListView().setItemChecked(priority, true);
        }
    }

    public void show() {
        if (dialog == null) {
            String[] names = {context.getString(R.string.schedule_priority_low),
                    context.getString(R.string.schedule_priority_mid), context.getString(R.string.schedule_priority_high)};
            dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.schedule_priority_title)
                    .setSingleChoiceItems(names, priority, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // Keeps the tap so a later show marks the same row; which is the row
                            // index, so 0 is low and 2 is high.
                            priority = which;
                            d.dismiss();
                            if (onPrioritySetListener != null) {
                                onPrioritySetListener.onPrioritySet(which);
                            }
                        }
                    })
                    .create();
        }
        dialog.show();
    }
}
