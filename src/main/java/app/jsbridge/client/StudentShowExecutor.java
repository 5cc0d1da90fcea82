/*
 * Reads the target screen's name and its ip addresses from the page's json and asks ScreenPusher
 * to push this device's screen to them.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.jsbridge.ClientAction;
import common.core.mobile.screen.ScreenPusher;

/** Pushes this device's screen to the page's classroom screen (name, ips) through the student show screen. */
@ClientAction(name = "CLIENT_STUDENT_SHOW")
public class StudentShowExecutor extends BaseJsHandler {
    public StudentShowExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONArray array = json.optJSONArray("ips");
            List<String> ips = new ArrayList<>();
            // The null check in the loop condition leaves the list empty when the ips array is
            // missing.
            for (int i = 0; array != null && i < array.length(); i++) {
                ips.add(array.getString(i));
            }
            // With no addresses, no push is started.
            if (ips.isEmpty()) return;
            // A missing name is passed as an empty string.
            ScreenPusher.push(activity, json.optString("name"), ips);
        } catch (JSONException e) {
            // Malformed json is logged, and no push starts.
            e.printStackTrace();
        }
    }
}
