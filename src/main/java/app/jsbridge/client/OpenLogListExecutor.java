/*
 * Turns the page's json into extras for the common log list screen and starts it. Malformed json
 * still opens the list, only without those extras.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.note.ui.ShareCommonLogListActivity;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import app.jsbridge.ClientAction;

/** Opens the common log list, of the page's time span (startTime, endTime in ms) when it gives one. */
@ClientAction(name = "CLIENT_OPEN_LOG_LIST")
public class OpenLogListExecutor extends BaseJsHandler {
    public OpenLogListExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        Intent intent = new Intent(activity, ShareCommonLogListActivity.class);
        try {
            JSONObject json = new JSONObject(data);
            // Each bound is added only when its key is present, so a missing bound stays absent
            // instead of becoming the epoch. A present value of 0 does give new Date(0).
            if (json.has("startTime")) intent.putExtra("startTime", new Date(json.optLong("startTime")));
            if (json.has("endTime")) intent.putExtra("endTime", new Date(json.optLong("endTime")));
            // searchType is set whenever parsing succeeds, and a missing or non-numeric value
            // becomes 0.
            intent.putExtra("searchType", json.optInt("searchType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is reached after parse failures too, because the catch only logs.
        launch(intent);
    }
}
