/*
 * Parses the page's json into WebViewerParams with the shared Gson and opens a new web viewer
 * screen carrying that object.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.gartetor.ui.WebClient;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Opens the page's url in a new web viewer (the json is its WebViewerParams: url, title, toolbarType...). */
@ClientAction(name = "CLIENT_OPEN_URL")
public class OpenUrlExecutor extends BaseJsHandler {
    public OpenUrlExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            WebViewerParams params = GsonProvider.getGson().fromJson(data, WebViewerParams.class);
            // Stops for empty input, which Gson turns into null, and for params without a url, so
            // no viewer is started without a url to load.
            if (params == null || StringUtils2.isEmpty(params.getUrl())) return;
            launch(new Intent(activity, WebAppViewerActivity.class).putExtra("webViewerParams", params));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
