/*
 * Copies the schedule id, origin type and attached content from the page's json into extras and
 * opens the schedule detail screen.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.mobileoa.schedule.ScheduleDetailActivity;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Opens a schedule (scheduleID; 0 makes a new one) with the page's attached content. */
@ClientAction(name = "CLIENT_OPEN_SCHEDULE")
public class OpenScheduleExecutor extends BaseJsHandler {
    public OpenScheduleExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            Intent intent = new Intent(activity, ScheduleDetailActivity.class);
            // A missing or non-numeric scheduleID is read as 0, and the same holds for typeFrom.
            intent.putExtra("scheduleID", json.optInt("scheduleID"));
            intent.putExtra("typeFrom", json.optInt("typeFrom"));
            // The null fallback leaves the extra null when the key is absent, not an empty string.
            intent.putExtra("attContent", json.optString("attContent", null));
            launch(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
