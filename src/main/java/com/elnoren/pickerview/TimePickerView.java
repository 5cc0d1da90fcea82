package com.elnoren.pickerview;

import android.view.View;

import java.util.Date;

/**
 * The date and time picker of the picker library: what it reports when a time is picked.
 */
public class TimePickerView {
    /**
     * Holds only the listener type that callers of the time picker implement.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }
}
