/*
 * Handles the broadcast of a punch reminder's alarm by finding, through ReminderDao, the reminder
 * the alarm belongs to. If that reminder is open and its operation is not 3, it posts a
 * high-importance notification and starts PlayVibrateService. An unknown, closed or done reminder
 * gets nothing.
 */
package core.common.mobile.wifi.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.PlayVibrateService;
import com.elnoren.mobile.wifi.bean.RemindInfo;

import core.common.mobile.wifi.db.ReminderDao;

/**
 * Rings a punch reminder when its alarm goes off: a notification with the reminder's title and
 * content, and the vibration, unless the reminder is off or its punch is already done
 * (operation 3).
 */
public class RemindAlarmReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "wifi_punch_remind";
    public static final int OPERATION_DONE = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0.
        long alarmId = intent.getLongExtra(AlarmScheduler.EXTRA_ALARM_ID, 0);
        ReminderDao dao = ReminderDao.getInstance(context);
        // Alarm ids for later weekdays are found in the config table. When none matches, the alarm
        // id is taken as the reminder's own id, so alarm 7 with no config match reads reminder 7.
        long remindId = dao.findRemindIdByClockId(alarmId);
        RemindInfo info = dao.queryRemind(remindId == -1 ? alarmId : remindId);
        if (info == null || info.getOpen() != 1 || info.getOperation() == OPERATION_DONE) {
            return;
        }
        notify(context, info);
        PlayVibrateService.start(context, new Intent(context, PlayVibrateService.class));
    }

    @SuppressWarnings("deprecation")
    private void notify(Context context, RemindInfo info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again with the same values does nothing, so this can
            // run on every ring.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.wifi_remind_settings), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(info.getTitle())
                .setContentText(info.getContent())
                .setAutoCancel(true);
        // The reminder id serves as the notification id, so a new ring replaces that reminder's
        // earlier notification.
        manager.notify((int) info.getRemindId(), builder.build());
    }
}
