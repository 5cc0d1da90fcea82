package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.gartetor.ui.WebClient;
import com.selnevio.recordereditor.activity.NoteListActivity;

import java.util.List;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;

/** Opens the notes as a picker; answers with the notes chosen. */
@ClientAction(name = "CLIENT_SELECT_NOTE")
public class SelectNoteExecutor extends BaseJsHandler {
    public final int requestCode = requestCodeFor(NoteListActivity.class.getName());

    public SelectNoteExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        getFragment().startActivityForResult(new Intent(activity, NoteListActivity.class).putExtra("showCheck", true), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) return;
        List<?> notes = (List<?>) data.getSerializableExtra("selectList");
        if (notes != null) sendResult(GsonProvider.getGson().toJson(notes));
    }
}
