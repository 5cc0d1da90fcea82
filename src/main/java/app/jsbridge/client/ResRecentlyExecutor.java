/*
 * Reads the showCommonUsed value from the page's json and starts the recent record screen with it.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.mobile.study.record.ui.RecentRecordActivity;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Opens the resources read recently (or, with showCommonUsed 1, the ones used often). */
@ClientAction(name = "CLIENT_RES_RECENTLY")
public class ResRecentlyExecutor extends BaseJsHandler {
    public ResRecentlyExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // The value stays 0 when the json is malformed or the key is missing, so the screen still
        // opens.
        int type = 0;
        try {
            type = new JSONObject(data).optInt("showCommonUsed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecentRecordActivity.start(activity, type);
    }
}
