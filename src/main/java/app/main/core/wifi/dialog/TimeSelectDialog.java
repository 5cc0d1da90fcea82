/*
 * A dialog holding a 24-hour time picker that reads and presets {hour, minute} arrays. Its Builder
 * chooses one of four titles from two flags (work or off work, start or end), presets the picker
 * from the matching start or end array, and wires both buttons to one listener. The listener gets
 * only the clicked view, so it must tell Submit from Cancel by id and call getSelectedTime itself.
 */
package app.main.core.wifi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elnoren.mobile.R;

/**
 * Picks the hour and minute of the start or end of an auto punch period; both buttons (Submit,
 * Cancel) go to the one click listener, which reads {@link #getSelectedTime()}.
 */
public class TimeSelectDialog extends Dialog {
    /**
     * Public, so callers can reach the picker directly; getSelectedTime and setTime wrap it across
     * API levels.
     */
    public TimePicker timePicker;

    public TimeSelectDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_time_select);
        timePicker = findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
    }

    /** {hour, minute} picked. */
    @SuppressWarnings("deprecation")
    public int[] getSelectedTime() {
        // getHour and getMinute exist from API 23 (M) on; older releases only have the deprecated
        // getCurrentHour and getCurrentMinute, whose Integer results are unboxed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new int[]{timePicker.getHour(), timePicker.getMinute()};
        }
        return new int[]{timePicker.getCurrentHour(), timePicker.getCurrentMinute()};
    }

    /**
     * Expects at least two elements, {hour, minute}; the deprecated setters are used on every API
     * level, so no version check is made here.
     */
    @SuppressWarnings("deprecation")
    void setTime(int[] time) {
        timePicker.setCurrentHour(time[0]);
        timePicker.setCurrentMinute(time[1]);
    }

    public static class Builder {
        public Context context;
        public View.OnClickListener listener;
        /**
         * Together with workMode picks one of four titles; it also decides whether startTime or
         * endTime presets the picker.
         */
        public boolean selectingStart;
        public boolean workMode;
        /**
         * Each is {hour, minute}; a null array leaves the picker as it was created.
         */
        public int[] startTime;
        public int[] endTime;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectingStart(boolean selectingStart) {
            this.selectingStart = selectingStart;
            return this;
        }

        public Builder setWorkMode(boolean workMode) {
            this.workMode = workMode;
            return this;
        }

        public Builder setStartTime(int[] startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(int[] endTime) {
            this.endTime = endTime;
            return this;
        }

        /** The dialog, titled for the side and mode chosen and set to that side's time. */
        public TimeSelectDialog build() {
            TimeSelectDialog dialog = new TimeSelectDialog(context);
            int title;
            if (workMode) {
                title = selectingStart ? R.string.auto_punch_work_start : R.string.auto_punch_work_end;
            } else {
                title = selectingStart ? R.string.auto_punch_off_work_start : R.string.auto_punch_off_work_end;
            }
            ((TextView) dialog.findViewById(R.id.tvDialogTitle)).setText(title);
            // Example: selectingStart false with endTime {18, 30} presets 18:30, and startTime is
            // not read at all.
            int[] time = selectingStart ? startTime : endTime;
            if (time != null) {
                dialog.setTime(time);
            }
            // The same listener gets both buttons, so it must check v.getId() to know which one
            // was pressed.
            dialog.findViewById(R.id.btnSubmit).setOnClickListener(listener);
            dialog.findViewById(R.id.btnCancel).setOnClickListener(listener);
            return dialog;
        }
    }
}
