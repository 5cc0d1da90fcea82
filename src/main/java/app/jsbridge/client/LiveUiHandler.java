/*
 * Opens the live room screen for a web page. handle passes the raw JSON to openLiveUi, which reads
 * three string fields and hands them to LiveRoomLauncher.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import app.jsbridge.ClientAction;
import app.live.LiveRoomLauncher;

/**
 * 开启直播间
 */
@NBSInstrumented
@ClientAction(name = "CLIENT_OPEN_LIVE_NATIVEUI")
public class LiveUiHandler extends BaseJsHandler {

    /**
     * Holds the activity given to the constructor; openLiveUi launches from this reference.
     */
    public Activity activity;

    public LiveUiHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;
    }

    private void openLiveUi(String json) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // Missing keys become empty strings through optString; malformed JSON is printed, and
            // no room opens.
            String showInvite = jsonObject.optString("showInvite");
            String source = jsonObject.optString("source");
            String sourceKey = jsonObject.optString("sourceKey");
            LiveRoomLauncher.launch(activity,showInvite,source,sourceKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(String request) {
        openLiveUi(request);
    }
}
