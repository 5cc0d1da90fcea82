/*
 * Deserializes the page's json into a NoteBook with the shared Gson and opens the note list for
 * that folder, passing the whole object as an extra.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.note.NoteBook;
import com.gartetor.ui.WebClient;
import com.elnoren.mobile.note.ui.NoteListResultActivity;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Opens the notes of a note folder (the page's json is the folder: cid, name, openedState...). */
@ClientAction(name = "CLIENT_OPEN_NOTE_FOLDER_BYTYPE")
public class OpenNoteFolderByTypeExecutor extends BaseJsHandler {
    public OpenNoteFolderByTypeExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            NoteBook noteBook = GsonProvider.getGson().fromJson(data, NoteBook.class);
            // Gson gives null for empty input, and a folder without a cid cannot be listed, so
            // both cases stop quietly.
            if (noteBook == null || StringUtils2.isEmpty(noteBook.getCid())) return;
            launch(new Intent(activity, NoteListResultActivity.class).putExtra("noteBook", noteBook));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
