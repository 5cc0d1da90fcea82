/*
 * Opens the topic creation screen from a web page's JSON request. handle reads the group info, an
 * optional folder id and a source number. It converts the group info to a Group with Gson and
 * passes all of them to CreateTopicActivityNew inside one Bundle under the args extra. Any
 * exception while parsing or launching is printed, and nothing opens.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.ui.CreateTopicActivityNew;
import com.gartetor.ui.WebClient;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;
import app.jsbridge.ClientAction;

import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_OPEN_CREATE_TOPIC")
public class CreateTopicHandler extends BaseJsHandler {
    public static final int TYPE_TOPIC = 1;

    public CreateTopicHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String request) {
        try {
            if (StringUtils2.isEmpty(request)) return;
            JSONObject object = NBSJSONObjectInstrumentation.init(request);
            // optString gives an empty string when folderId is missing, and in that case no folder
            // is added.
            String folderId = object.optString("folderId");//文件夹id，可为空
            JSONObject groupInfo = object.optJSONObject("groupInfo");
            // source defaults to 0 when absent.
            int source = object.optInt("source",0);
            Gson gson = GsonProvider.getGson();
            // The groupInfo sub-object is turned back into text and parsed as a Group; both
            // branches do the same conversion.
            Group group = !(gson instanceof Gson)
                    ? gson.fromJson(!(groupInfo instanceof JSONObject) ? groupInfo.toString() : NBSJSONObjectInstrumentation.toString(groupInfo), Group.class)
                    : NBSGsonInstrumentation.fromJson(gson, !(groupInfo instanceof JSONObject) ? groupInfo.toString() : NBSJSONObjectInstrumentation.toString(groupInfo), Group.class);
            Intent intent = new Intent(activity, CreateTopicActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("groupInfo", group);
            if (!StringUtils2.isEmpty(folderId)) {
                TopicFolder folder = new TopicFolder();
                // folderId must be a decimal integer string: "12" becomes folder 12, while "abc"
                // throws and the catch below stops the launch.
                folder.setId(Integer.valueOf(folderId));
                bundle.putParcelable("folder", folder);
            }
            bundle.putInt("source",source);
            // Group, folder and source all travel inside the args bundle rather than as separate
            // intent extras.
            intent.putExtra("args", bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
