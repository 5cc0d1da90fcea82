/*
 * Answers the page with the current screen-cast status from ClassCastScreenManager as {"status":
 * n}; the config string is not consulted.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.study.screencast.ClassCastScreenManager;
import com.gartetor.ui.WebClient;

import org.json.JSONObject;

import app.jsbridge.ClientAction;

@ClientAction(name = "CLIENT_SCREEN_CAST_STATUS")
public class ScreenCastStatusHandler extends BaseJsHandler {
    public ScreenCastStatusHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String config) {
        sendCastStatus(config);
    }

    private void sendCastStatus(String config) {
        try {
            int status = ClassCastScreenManager.getInstance().getStatus();
            JSONObject bridgeResult = new JSONObject();
            bridgeResult.put("status", status);
            // The reply goes through callJs with appContext rather than returnResult; any failure
            // is only printed, which leaves the page without an answer.
            callJs(appContext, bridgeResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
