/*
 * Builds the notice editor's extras from the page's json, each with its own default, and opens the
 * editor.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Opens the notice editor with the page's text and sending options. */
@ClientAction(name = "CLIENT_OPEN_SEND_NOTICE")
public class OpenSendNoticeExecutor extends BaseJsHandler {
    public OpenSendNoticeExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            Intent intent = new Intent(activity, CreateNoticeEditorActivity.class);
            // The defaults are send_type -1, canChangeReceiver true, and tag and forwardText null.
            // For example, {} opens an editor where the receiver can still be changed.
            intent.putExtra("send_type", json.optInt("send_type", -1));
            intent.putExtra("canChangeReceiver", json.optBoolean("canChangeReceiver", true));
            intent.putExtra("tag", json.optString("tag", null));
            intent.putExtra("forwardText", json.optString("forwardText", null));
            launch(intent);
        } catch (JSONException e) {
            // Malformed json is only logged, and the editor is not opened.
            e.printStackTrace();
        }
    }
}
