/*
 * Opens the attendance statistics screen when the web page asks, ignoring any parameters sent with
 * the request.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.wifi.attendance.statistics.AttendanceStatisticsActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/**
 * 签到统计页
 */
@ClientAction(name = "CLIENT_OPEN_ATTENDANCE_STATISTICS")
public class OpenAttendanceStatisticsExecutor extends BaseJsHandler {
    /**
     * Shadows the inherited activity field; the constructor fills both fields with the same
     * instance.
     */
    public Activity activity;

    public OpenAttendanceStatisticsExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;
    }

    @Override
    public void execute(String params) {
        Intent intent = new Intent(activity, AttendanceStatisticsActivity.class);
        // NEW_TASK makes the launch place the screen according to its task affinity rather than
        // always stacking it on the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
