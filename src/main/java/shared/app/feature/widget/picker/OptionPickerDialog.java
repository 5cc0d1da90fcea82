/*
 * Builds a NumberPicker wheel over the options inside an AlertDialog with the title, Cancel and
 * OK, each time showPicker is called. The setters only store fields, so they must run before
 * showPicker to affect that dialog. OK reports the wheel's position and text to the listener.
 * Every dismissal, whether after OK, after Cancel or otherwise, then calls onDismiss.
 */
package shared.app.feature.widget.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a list of texts on a wheel, under a title; OK hands the one picked over.
 */
public class OptionPickerDialog {
    public interface OnOptionSelectListener {
        void onDismiss();

        /**
         * position indexes options as the list stands when OK is pressed.
         */
        void onOptionSelected(int position, String option);
    }

    public final Context context;
    public List<String> options = new ArrayList<>();
    public String title;
    public int selectedPosition;
    public int visibleItemCount = 3;
    public OnOptionSelectListener listener;

    public OptionPickerDialog(Context context) {
        this.context = context;
    }

    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setOptions(List<String> options) {
        // Stores the caller's list itself, so later changes to it show in the next showPicker and
        // in the OK handler.
        this.options = options;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnOptionSelectListener(OnOptionSelectListener listener) {
        this.listener = listener;
    }

    public void showPicker() {
        // A fresh picker each time, so repeated calls never share wheel state.
        final NumberPicker picker = new NumberPicker(context);
        // With no options the wheel keeps its default range, and OK reports nothing.
        if (!options.isEmpty()) {
            picker.setMinValue(0);
            picker.setMaxValue(options.size() - 1);
            picker.setDisplayedValues(options.toArray(new String[0]));
            // Clamps the stored position into range: with 3 options, 5 becomes 2 and -1 becomes 0.
            picker.setValue(Math.max(0, Math.min(options.size() - 1, selectedPosition)));
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // options and listener are read when OK is clicked, not when the dialog
                        // was built.
                        if (listener != null && !options.isEmpty()) {
                            listener.onOptionSelected(picker.getValue(), options.get(picker.getValue()));
                        }
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
    }
}
