package core.common.mobile.wifi.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.wifi.bean.RemindConfig;
import com.elnoren.mobile.wifi.bean.RemindInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import core.common.mobile.wifi.db.ReminderDao;
import lib.common.util.StringUtils2;

import java.util.Calendar;
import java.util.List;

/**
 * The alarms of the punch reminders. Each alarm repeats, daily (day 0) or weekly on a day flag
 * (Calendar's day of week), at the reminder's hour and minute, and goes to
 * {@link RemindAlarmReceiver} with its alarm id: the reminder's id for its first day, remindId *
 * 1000 + n for the later days of the week (see WiFiOperationReminderActivity).
 */
public class AlarmScheduler {
    public static final String EXTRA_ALARM_ID = "alarmId";
    public static final long ID_MULTIPLIER = 1000;

    private static PendingIntent pendingIntent(Context context, long alarmId, int flags) {
        Intent intent = new Intent(context, RemindAlarmReceiver.class);
        intent.putExtra(EXTRA_ALARM_ID, alarmId);
        // PendingIntents are told apart by request code and intent, not by extras, so the int of
        // each alarm id must differ between alarms. FLAG_IMMUTABLE is required from Android 12.
        return PendingIntent.getBroadcast(context, (int) alarmId, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The next time, from now, of the hour and minute of time on the day flag (0 for any day). */
    public static long nextTime(long time, int day) {
        Calendar remind = Calendar.getInstance();
        remind.setTimeInMillis(time);
        Calendar next = Calendar.getInstance();
        // Only the hour and minute are taken from time; its date is ignored.
        next.set(Calendar.HOUR_OF_DAY, remind.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, remind.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Day values outside SUNDAY to SATURDAY, 0 included, mean every day.
        if (day >= Calendar.SUNDAY && day <= Calendar.SATURDAY) {
            // Setting DAY_OF_WEEK stays within the current week, so the day can land in the past,
            // and a week is added then. Example: on Wednesday, day Monday lands two days back, so
            // next Monday is used.
            next.set(Calendar.DAY_OF_WEEK, day);
            if (next.getTimeInMillis() <= System.currentTimeMillis()) {
                next.add(Calendar.DAY_OF_YEAR, 7);
            }
        } else if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        return next.getTimeInMillis();
    }

    private static void set(Context context, long alarmId, long time, int day) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        // Only day 0 repeats daily; any other value repeats every 7 days.
        long interval = day == 0 ? AlarmManager.INTERVAL_DAY : AlarmManager.INTERVAL_DAY * 7;
        // RTC_WAKEUP wakes the device; from API 19 setRepeating is inexact, so the alarm may ring
        // late.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime(time, day), interval,
                pendingIntent(context, alarmId, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** The alarm of a reminder's first day (0 for every day), under the reminder's own id. */
    public static void setAlarm(Context context, int day, RemindInfo info) {
        set(context, info.getRemindId(), info.getRemindTime(), day);
    }

    /** A weekly alarm on a day flag, under the given alarm id. */
    public static void setWeekdayAlarm(Context context, int day, long time, long alarmId) {
        set(context, alarmId, time, day);
    }

    private static void cancel(Context context, long alarmId) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An id of 0 is taken as no alarm, and nothing is cancelled for it.
        if (manager != null && alarmId != 0) {
            manager.cancel(pendingIntent(context, alarmId, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /** Cancels every alarm of a reminder: its own id and the ids stored in its config. */
    public static void cancelAlarm(RemindInfo info, Context context) {
        cancel(context, info.getRemindId());
        // The config is read here, so this must run before removeRemindRecord, or the later-day
        // alarms can't be found to cancel.
        RemindConfig config = ReminderDao.getInstance(context).queryConfig(info.getRemindId());
        if (config != null) {
            for (long clockId : config.getClockIds()) {
                cancel(context, clockId);
            }
        }
    }

    /** Sets again the alarms of a reminder from its repeat value, as the reminder screen sets them. */
    public static void schedule(Context context, RemindInfo info) {
        // Cancelling first means days dropped from repeat lose their alarms, and a closed reminder
        // is left with none.
        cancelAlarm(info, context);
        if (info.getOpen() != 1) {
            return;
        }
        // An empty repeat gives a single daily alarm.
        if (info.getLooperType() == RemindInfo.Looper.EVERY_DAY.ordinal() || StringUtils2.isEmpty(info.getRepeat())) {
            setAlarm(context, 0, info);
            return;
        }
        String[] days = info.getRepeat().split(",");
        for (int i = 0; i < days.length; i++) {
            int day;
            try {
                day = Integer.parseInt(days[i].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            // Position 0 uses the reminder's own id; later positions use derived ids.
            if (i == 0) {
                setAlarm(context, day, info);
            } else if (day >= Calendar.MONDAY && day <= Calendar.SATURDAY) {
                // Example: remindId 7 on Wednesday (4) gives 7 * 1000 + 2 = 7002. Only Monday to
                // Saturday get a derived id, so Sunday after position 0 is skipped.
                setWeekdayAlarm(context, day, info.getRemindTime(), info.getRemindId() * ID_MULTIPLIER + (day - Calendar.MONDAY));
            }
        }
    }

    /** Sets again the alarms of every reminder of the signed-in account. */
    public static void scheduleAll(Context context) {
        Account account = AccountManager.getInstance().getAccount();
        // No signed-in account: nothing is set and existing alarms stay.
        if (account == null) {
            return;
        }
        List<RemindInfo> list = ReminderDao.getInstance(context).getRemindList(account.getPuid());
        for (RemindInfo info : list) {
            schedule(context, info);
        }
    }

    /** After the reminders' day states were reset: their alarms are set again. */
    public static void scheduleAfterReset(Context context) {
        scheduleAll(context);
    }
}
