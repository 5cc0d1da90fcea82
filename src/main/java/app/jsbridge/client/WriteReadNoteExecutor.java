/*
 * Copies the url, title and note type from the page's json into the reader screen's extras and
 * opens it.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.gartetor.ui.WebClient;
import com.selnevio.recordereditor.activity.WebPageActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Opens the page to read (url, title, noteType) in the notes' reader, whose excerpts start a reading note. */
@ClientAction(name = "CLIENT_WRITE_READNOTE")
public class WriteReadNoteExecutor extends BaseJsHandler {
    public WriteReadNoteExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject page = new JSONObject(data);
            // An empty or missing url stops here. title and noteType may be absent and then become
            // empty strings.
            if (StringUtils2.isEmpty(page.optString("url"))) return;
            launch(new Intent(activity, WebPageActivity.class)
                    .putExtra("url", page.optString("url"))
                    .putExtra("title", page.optString("title"))
                    .putExtra("noteType", page.optString("noteType")));
        } catch (JSONException e) {
            // Malformed json is logged, and no reader is opened.
            e.printStackTrace();
        }
    }
}
