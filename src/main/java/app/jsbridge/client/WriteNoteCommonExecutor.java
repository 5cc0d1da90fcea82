/*
 * Fills a new note editor with the title, type and content from the page's json and opens it.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.gartetor.ui.WebClient;
import com.selnevio.recordereditor.activity.NewNoteActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Opens the note editor on a new note (title, noteType) with the page's text (insertContent) pasted in. */
@ClientAction(name = "CLIENT_WRITE_NOTE_COMMON")
public class WriteNoteCommonExecutor extends BaseJsHandler {
    public WriteNoteCommonExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        Intent intent = new Intent(activity, NewNoteActivity.class);
        try {
            JSONObject note = new JSONObject(data);
            // Missing keys become empty strings, so {} opens a blank note.
            intent.putExtra("title", note.optString("title"))
                    .putExtra("noteType", note.optString("noteType"))
                    .putExtra("insertContent", note.optString("insertContent"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even after a parse failure, opening the editor without extras, because the
        // catch only logs.
        launch(intent);
    }
}
