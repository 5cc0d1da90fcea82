/*
 * Sets the page title from the webTitle field of a JSON payload sent by the web page.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

import org.json.JSONObject;

/**
 * 设置Toolbar标题
 */
@NBSInstrumented
@ClientAction(name = "CLIENT_TOOLBAR_TITLE")
public class ToolbarTitleHandler extends BaseJsHandler {

    public ToolbarTitleHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    /**
     * Blank titles are dropped so the current title stays, and nothing happens when no page host
     * is attached.
     */
    private void setTitle(String title) {
        if (!StringUtils2.isBlank(title)) {
            if (pageHost != null) {
                pageHost.setTitle(title);
            }
        }
    }

    @Override
    public void handle(String data) {
        if (StringUtils2.isEmpty(data)) return;
        JSONObject jsonObject = null;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init(data);
            // optString gives an empty string when webTitle is missing, which setTitle then
            // ignores.
            String webTitle = jsonObject.optString("webTitle");
            setTitle(webTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
