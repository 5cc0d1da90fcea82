/*
 * Shows a dialog of day, hour and minute rows for how long a discussion stays open, and reports
 * the picked row positions to a listener. setDefaultTime turns milliseconds into positions kept in
 * day, hour and minute. showPicker opens the rows at those positions, and OK writes the picks back
 * before calling onTimeSelected, so the next showPicker starts at the last choice.
 */
package app.common.mobile.discussion.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.elnoren.mobile.R;

/**
 * Picks how long a discussion stays open: a day row whose first item is "end manually" (then 0
 * to MAX_DAYS days), an hour row and a minute row.
 */
public class TimePickerDialog {
    /**
     * The day row holds MAX_DAYS + 2 items: index 0 is end manually and index i + 1 is i days.
     */
    public static final int MAX_DAYS = 30;
    private static final long MINUTE = 60 * 1000;

    public interface TimePickerListener {
        /**
         * day is a row index, not a count: 0 means end manually and 1 means zero days.
         */
        void onTimeSelected(int day, int hour, int minute);

        void onDismiss();
    }

    private final Context context;
    private TimePickerListener listener;
    private int day;
    private int hour;
    private int minute;

    public TimePickerDialog(Context context) {
        this.context = context;
    }

    public void setTimePickerListener(TimePickerListener listener) {
        this.listener = listener;
    }

    /** Seeds the rows from a duration in milliseconds; zero or less selects "end manually". */
    public void setDefaultTime(long time) {
        if (time <= 0) {
            day = 0;
            hour = 0;
            minute = 0;
            return;
        }
        long minutes = time / MINUTE;
        // Adding 1 skips the end manually item. Example: 90,061,000 ms is 1501 minutes, giving day
        // index 2 (shown as 1 day), hour 25 % 24 = 1 and minute 1501 % 60 = 1. More than MAX_DAYS
        // days caps at index MAX_DAYS + 1, the row's last item.
        day = (int) Math.min(MAX_DAYS, minutes / (24 * 60)) + 1;
        hour = (int) (minutes / 60 % 24);
        minute = (int) (minutes % 60);
    }

    public void showPicker() {
        String[] days = new String[MAX_DAYS + 2];
        days[0] = context.getString(R.string.stop_by_self);
        for (int i = 0; i <= MAX_DAYS; i++) {
            days[i + 1] = i + context.getString(R.string.persioninfo_userflower_day);
        }
        final NumberPicker dayPicker = picker(0, days.length - 1, day);
        dayPicker.setDisplayedValues(days);
        final NumberPicker hourPicker = picker(0, 23, hour);
        final NumberPicker minutePicker = picker(0, 59, minute);
        LinearLayout rows = new LinearLayout(context);
        rows.setGravity(Gravity.CENTER);
        rows.addView(dayPicker);
        rows.addView(hourPicker);
        rows.addView(minutePicker);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(rows)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        day = dayPicker.getValue();
                        hour = hourPicker.getValue();
                        minute = minutePicker.getValue();
                        if (listener != null) {
                            listener.onTimeSelected(day, hour, minute);
                        }
                    }
                })
                .create();
        // Fires on every close, so after OK the listener hears onTimeSelected and then onDismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        // The range is set before the value, so the value is placed against this range.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
