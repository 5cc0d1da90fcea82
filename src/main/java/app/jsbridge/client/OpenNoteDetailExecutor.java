/*
 * Reads a note's fields from the page's json and opens the note detail screen with them as string
 * and boolean extras.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.gartetor.ui.WebClient;
import com.selnevio.recordereditor.activity.NoteDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Opens a note (noteId, noteType, title, writer; local and edit as the note list gives them). */
@ClientAction(name = "CLIENT_OPEN_NOTE_DETAIL")
public class OpenNoteDetailExecutor extends BaseJsHandler {
    public OpenNoteDetailExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject note = new JSONObject(data);
            // A missing or empty noteId stops here; every other field is optional.
            if (StringUtils2.isEmpty(note.optString("noteId"))) return;
            // Missing strings become empty strings and missing flags become false. For example,
            // {"noteId":"n1"} opens with an empty title and writer, local false and edit false.
            launch(new Intent(activity, NoteDetailActivity.class)
                    .putExtra("noteId", note.optString("noteId"))
                    .putExtra("noteType", note.optString("noteType"))
                    .putExtra("title", note.optString("title"))
                    .putExtra("writer", note.optString("writer"))
                    .putExtra("local", note.optBoolean("local"))
                    .putExtra("edit", note.optBoolean("edit")));
        } catch (JSONException e) {
            // Malformed json is only logged, and nothing is launched.
            e.printStackTrace();
        }
    }
}
