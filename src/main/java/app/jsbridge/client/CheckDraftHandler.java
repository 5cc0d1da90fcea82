/*
 * Answers whether any draft notes exist for a category id by replying {"has_draft":1} or
 * {"has_draft":0} through sendResult. Empty data, a blank cateID or a parse error returns with no
 * reply at all.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;
import app.note.db.NoteDao;
import lib.common.util.StringUtils2;

@ClientAction(name = "CLIENT_NOTE_CHECK_DRAFT")
@NBSInstrumented
public class CheckDraftHandler extends BaseJsHandler {
    /**
     * Note store from NoteDao.getInstance, fetched once in the constructor and reused by every
     * handle call.
     */
    public NoteDao draftManager;

    public CheckDraftHandler(Activity activity, WebClient client) {
        super(activity, client);
        draftManager = NoteDao.getInstance(activity);
    }

    @Override
    public void handle(String data) {
        if (StringUtils2.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jo = NBSJSONObjectInstrumentation.init(data);
            String cateId = jo.optString("cateID");
            String chapterId = jo.optString("chapterID");

            if (StringUtils2.isBlank(cateId)) {
                return;
            }

            // 获取草稿数
            int hasDraft = 0;
            // The store is queried with 5 and the category id; a null or empty list leaves
            // hasDraft at 0, any other list sets it to 1.
            List draftNotes = draftManager.getNotes(5, cateId);
            if (draftNotes != null && !draftNotes.isEmpty()) {
                hasDraft = 1;
            }

            StringBuilder sb = new StringBuilder();
            // The reply is a one-field JSON object built by hand, e.g. a non-empty list gives
            // {"has_draft":1}.
            sb.append("{\"has_draft\":").append(hasDraft).append("}");
            sendResult(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
