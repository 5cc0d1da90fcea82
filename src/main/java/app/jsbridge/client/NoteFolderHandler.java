/*
 * Opens ShareNoteListActivity for a notebook named by the page, copying "noteBookCid" and
 * "noteBookName" from the JSON message into intent extras of the same names.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.common.util.StringUtils;
import app.jsbridge.ClientAction;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_OPEN_NOTE_FOLDER")
public class NoteFolderHandler extends BaseJsHandler {

    public NoteFolderHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String parameterValue) {
        if (StringUtils.isBlank(parameterValue)) {
            return;
        }
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(parameterValue);
            String cid = json.optString("noteBookCid");
            String name = json.optString("noteBookName");

            // A notebook id is required: a missing "noteBookCid" becomes an empty string through
            // optString and stops here, while a missing name is passed on as an empty string.
            if (StringUtils.isEmpty(cid)) {
                return;
            }

            openNoteFolder(cid, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openNoteFolder(String cid, String name) {
        // Started with a plain startActivity, so no result comes back to this handler.
        Intent intent = new Intent(activity, ShareNoteListActivity.class);
        intent.putExtra("noteBookCid", cid);
        intent.putExtra("noteBookName", name);
        activity.startActivity(intent);
    }
}
