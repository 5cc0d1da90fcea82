package app.core.study.wifi.helper;

import android.content.Context;

import com.elnoren.mobile.wifi.bean.RemindInfo;

/**
 * Works out a reminder's day state (operation) after a punch: a quick punch marks the punch
 * reminders (type 0) of the day done (3), so they do not ring; otherwise a done punch reminder
 * is to ring again (0).
 */
public class AutoRemindHelper {
    public static final int OPERATION_DONE = 3;

    /** The reminder with its new state, or null when its state stays as stored. */
    public static RemindInfo autoSet(boolean quickPunch, Context context, RemindInfo info) {
        // Only punch reminders (type 0) change. Other types, and a null reminder, give null.
        if (info == null || info.getRemindType() != 0) {
            return null;
        }
        if (quickPunch && info.getOperation() != OPERATION_DONE) {
            info.setOperation(OPERATION_DONE);
            return info;
        }
        // Other states stay as they are, and null tells the caller there is nothing to store.
        if (!quickPunch && info.getOperation() == OPERATION_DONE) {
            info.setOperation(0);
            return info;
        }
        return null;
    }
}
