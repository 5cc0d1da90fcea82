/*
 * Opens the WiFi punch-clock screen on request from the web page, ignoring any parameters sent
 * with the request.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.wifi.WiFiPunchMainActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

@ClientAction(name = "CLIENT_OPEN_WIFIPUNCHCLOCK")
public class OpenWifiPunchExecutor extends BaseJsHandler {
    /**
     * Shadows the inherited activity field; the constructor sets both fields to the same instance.
     */
    public Activity activity;

    public OpenWifiPunchExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;
    }

    @Override
    public void execute(String params) {
        Intent intent = new Intent(activity, WiFiPunchMainActivity.class);
        // Launched with NEW_TASK, so the task it lands in follows the target's task affinity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
