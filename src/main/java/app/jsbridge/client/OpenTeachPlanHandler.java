/*
 * Opens the note editor for a teaching plan and passes what it returns back to the page. handle
 * copies courseId, classId, title and uuid into fields and reads an optional tools array.
 * openNewEditor then starts ShowNoteActivity for a result from the fragment, tagged as a
 * teaching-plan upload. When the editor ends with RESULT_OK, a non-blank "data" extra is pushed to
 * the page as CLIENT_WEB_EXTRAINFO.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;
import app.upload.UploadFrom;
import lib.common.util.StringUtils2;

@ClientAction(name = "CLIENT_OPEN_TEACH_PLAN")
@NBSInstrumented
public class OpenTeachPlanHandler extends BaseJsHandler {
    public final static int REQUEST_EDIT_NOTE = 0xff08;

    /**
     * These fields hold the latest request's values until the next handle call overwrites them.
     */
    public String uuid;
    public String editorName;
    public String courseId;
    public String classId;


    public OpenTeachPlanHandler(Activity activity, WebClient client) {
        super(activity, client);
    }

    @Override
    public void handle(String data) {
        if (StringUtils2.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jo = NBSJSONObjectInstrumentation.init(data);
            courseId = jo.optString("courseId");
            classId = jo.optString("classId");
            editorName = jo.optString("title");
            uuid = jo.optString("uuid");
            JSONArray ja = jo.optJSONArray("tools");
            // Each entry is read with optInt, so one that can't be read as a number becomes 0,
            // e.g. ["3","x",5] gives {3,0,5}.
            if (ja != null && ja.length() > 0) {
                int[] tools = new int[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    tools[i] = ja.optInt(i);
                }
                openNewEditor(tools);
            } else {
                // An absent or empty array opens the editor with no list_tools extra.
                openNewEditor(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openNewEditor(int[] tools) {
        // Without a uuid the editor is not opened and the page gets no reply.
        if (StringUtils2.isBlank(uuid)) {
            return;
        }
        Intent intent = new Intent(activity, ShowNoteActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("classId", classId);
        intent.putExtra("editorName", editorName);
        intent.putExtra("uuid", uuid);
        intent.putExtra(UploadFrom.EXTRA_KEY, UploadFrom.TEACH_PLAN);
        if (tools != null) {
            intent.putExtra("list_tools", tools);
        }
        // REQUEST_EDIT_NOTE is the code that onActivityResult below checks before it reads the
        // returned data.
        getFragment().startActivityForResult(intent, REQUEST_EDIT_NOTE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EDIT_NOTE && resultCode == Activity.RESULT_OK && data != null) {
            String extraInfo = data.getStringExtra("data");
            if (!StringUtils2.isBlank(extraInfo)) {
                callJs("CLIENT_WEB_EXTRAINFO", extraInfo);
            }
        }
    }
}
