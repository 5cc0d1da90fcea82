/*
 * Turns a web page payload into a list of attachments and returns it to native code twice: first
 * to the listener held by the AttachmentManager singleton, then as the activity result just before
 * the activity closes. The list comes from the payload's "message" array and is parsed with the
 * shared Gson instance.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;
import com.gartetor.ui.WebClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;
import core.attachment.AttachmentManager;
import app.jsbridge.ClientAction;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_ATTACHMENT_SELECTED")
public class AttachmentSelectedHandler extends BaseJsHandler {

    public AttachmentSelectedHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // A blank payload leaves the activity open with no result.
        if (StringUtils2.isBlank(data)) {
            return;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
            // The anonymous TypeToken keeps the generic type, so Gson builds Attachment objects
            // rather than maps.
            Type type = new TypeToken<ArrayList<Attachment>>() {
            }.getType();
            Gson gson = GsonProvider.get();
            ArrayList<Attachment> attachments = null;
            String json = jsonObject.optJSONArray("message") instanceof JSONArray ?
                    NBSJSONArrayInstrumentation.toString(jsonObject.optJSONArray("message")) : jsonObject.optJSONArray("message").toString();
            if (gson instanceof Gson) {
                attachments = NBSGsonInstrumentation.fromJson(gson, json, type);
            } else {
                attachments = gson.fromJson(json, type);
            }
            Intent intent = new Intent();
            // This requires Attachment to be Parcelable; callers read the list under
            // attachmentList.
            intent.putParcelableArrayListExtra("attachmentList", attachments);
            if (AttachmentManager.getInstance().getListener() != null) {
                AttachmentManager.getInstance().getListener().onAttachmentsSelected(attachments);
            }
            // The result is set before finish so the caller receives it; any earlier exception
            // skips both and is only logged.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
