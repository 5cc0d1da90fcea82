/*
 * Opens the note list in check mode for the signed-in account and, on a successful return, sends
 * the selected notes to the page as json.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.ui.WebClient;
import com.selnevio.recordereditor.activity.NoteListActivity;

import java.util.List;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;

/** Opens the signed-in user's notes as a picker, as the note editors do; answers with the notes chosen. */
@ClientAction(name = "CLIENT_SELECT_NOTE")
public class SelectNoteExecutor extends BaseJsHandler {
    /**
     * This is the request code for the note list, and onActivityResult matches on it.
     */
    public final int requestCode = requestCodeFor(NoteListActivity.class.getName());

    public SelectNoteExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // Without a signed-in account, both user extras are null, and the list is still opened.
        Account account = AccountManager.getInstance().getAccount();
        Intent intent = new Intent(activity, NoteListActivity.class)
                .putExtra("userId", account == null ? null : account.getUid())
                .putExtra("userName", account == null ? null : account.getName())
                .putExtra("showCheck", true);
        getFragment().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) return;
        // selectList comes back as a Serializable list, and its elements are serialized with the
        // shared Gson as they are.
        List<?> notes = (List<?>) data.getSerializableExtra("selectList");
        // A result without selectList sends nothing.
        if (notes != null) sendResult(GsonProvider.getGson().toJson(notes));
    }
}
