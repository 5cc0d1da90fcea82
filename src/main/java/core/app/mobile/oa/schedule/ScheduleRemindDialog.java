/*
 * Shows a dialog with a date picker, a 24-hour time picker and a remind box for one schedule item,
 * and reports the result through OnRemindSetListener. The dialog and its views are built on the
 * first show and reused, and every show first resets them from the item. Confirm reports the
 * picked time and, when the box is ticked, that same time as the remind time; clear reports all
 * zeros; cancel reports nothing.
 */
package core.app.mobile.oa.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.elnoren.mobile.R;
import com.elnoren.mobile.mobileoa.schedule.ScheduleInfo;

import java.util.Calendar;

/**
 * Sets when a schedule item happens (a date and a time) and whether to be reminded then; "clear"
 * leaves the item without a time.
 */
public class ScheduleRemindDialog {

    public interface OnRemindSetListener {
        /** The time (0 for none), whether to remind, and when to remind (0 for not). */
        void onRemindSet(long time, boolean remindEnabled, long remindTime);
    }

    public final Context context;
    public final ScheduleInfo scheduleInfo;
    public OnRemindSetListener onRemindSetListener;
    public AlertDialog dialog;
    public DatePicker datePicker;
    public TimePicker timePicker;
    public CheckBox remindBox;

    public ScheduleRemindDialog(Context context, ScheduleInfo scheduleInfo) {
        this.context = context;
        this.scheduleInfo = scheduleInfo;
    }

    public void setOnRemindSetListener(OnRemindSetListener onRemindSetListener) {
        this.onRemindSetListener = onRemindSetListener;
    }

    public void show() {
        if (dialog == null) {
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_schedule_remind, null);
            datePicker = root.findViewById(R.id.dp_schedule_date);
            timePicker = root.findViewById(R.id.tp_schedule_time);
            remindBox = root.findViewById(R.id.cb_schedule_remind);
            timePicker.setIs24HourView(true);
            dialog = new AlertDialog.Builder(context)
                    .setView(root)
                    .setPositiveButton(R.string.schedule_text_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The time is taken from the pickers at the moment of the tap, not
                            // from the item, so changes made in the dialog count.
                            long time = getPickedTime();
                            boolean remind = remindBox.isChecked();
                            if (onRemindSetListener != null) {
                                // Example: ticked with t picked gives (t, true, t), and unticked
                                // gives (t, false, 0).
                                onRemindSetListener.onRemindSet(time, remind, remind ? time : 0);
                            }
                        }
                    })
                    .setNeutralButton(R.string.schedule_clear_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (onRemindSetListener != null) {
                                onRemindSetListener.onRemindSet(0, false, 0);
                            }
                        }
                    })
                    .setNegativeButton(R.string.schedule_cancle_text, null)
                    .create();
        }
        // An item with no time (0) opens on the current date and time, and any other item on its
        // own time. Calendar months are 0-based, as DatePicker expects.
        Calendar calendar = Calendar.getInstance();
        if (scheduleInfo.getHappentime() != 0) {
            calendar.setTimeInMillis(scheduleInfo.getHappentime());
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // The box starts ticked only when the item's remind state is 1.
        remindBox.setChecked(scheduleInfo.getRemindState() == 1);
        dialog.show();
    }

    /** The date and time picked, in ms. */
    public long getPickedTime() {
        // Reads the pickers, so it works only after show has built them.
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        // Seconds and milliseconds are zeroed, so a picked 14:30 gives exactly 14:30:00.000 on
        // that date in the device's time zone.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
