/*
 * Forwards the page's live parameters, unparsed, to the live screen as a single string extra.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.kslive.KSLiveActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Opens the live screen with the page's live parameters (its json). */
@ClientAction(name = "CLIENT_OPEN_LIVE")
public class OpenLiveExecutor extends BaseJsHandler {
    public OpenLiveExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // Null or empty data starts nothing. Any other text, valid json or not, is passed through
        // for the live screen to interpret.
        if (StringUtils2.isEmpty(data)) return;
        launch(new Intent(activity, KSLiveActivity.class).putExtra("liveParam", data));
    }
}
