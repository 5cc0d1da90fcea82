package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.note.ui.NoteListResultActivity;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Opens the list of the user's notes, searched for the page's keyword (kw) when it gives one. */
@ClientAction(name = "CLIENT_OPEN_MY_NOTE_LIST")
public class OpenMyNoteListExecutor extends BaseJsHandler {
    public OpenMyNoteListExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // The keyword stays "" when the data is not json, so the list still opens with no keyword.
        // A missing kw key also gives "".
        String keyword = "";
        try {
            keyword = new JSONObject(data).optString("kw");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        launch(new Intent(activity, NoteListResultActivity.class).putExtra("kw", keyword));
    }
}
