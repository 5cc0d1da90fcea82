/*
 * Shows the data list as single-choice items in an AlertDialog, with the item at selection
 * checked. A tap dismisses the dialog and passes the tapped index and text to the listener, and
 * any dismissal also calls onDismiss. The setters must be called before show, which reads the
 * fields at that moment.
 */
package lib.mobile.study.classes.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a list of points (a student's score to add): the list in a dialog, one item
 * checked; picking one tells the listener its index and text.
 */
public class ScorePicker {
    public interface OnPickListener {
        void onPick(int index, String content);

        void onDismiss();
    }

    public final Context context;
    public List<String> data = new ArrayList<>();
    /**
     * Starts at 0, so the first item is checked unless this is set; -1 leaves every item
     * unchecked.
     */
    public int selection;
    public int visibleItemCount;
    public OnPickListener listener;
    public AlertDialog dialog;

    public ScorePicker(Context context) {
        this.context = context;
    }

    public void setVisibleItemCount(int count) {
        this.visibleItemCount = count;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new dialog on each call and replaces the dialog field with it.
     */
    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(data.toArray(new String[0]), selection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismissing here means a tap leads to both onPick and onDismiss.
                        d.dismiss();
                        if (listener != null) {
                            // which is the tapped position in data; for example, tapping the third
                            // item gives 2 and data.get(2).
                            listener.onPick(which, data.get(which));
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
