/*
 * Handles a page request to add people to a chat group by id, and replies to the page's callback.
 * The JSON payload must carry a non-blank groupId. The add runs through AddPersonTask, whose
 * callback sends result and errorMsg back to the page and, when the result is 1, opens that
 * group's chat screen. Any failure before the task starts sends result 0 instead.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.to.TData;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.conversation.AddPersonTask;
import app.jsbridge.ClientAction;
import common.task.SimpleCallback;
import lib.common.util.StringUtils2;

@ClientAction(name = "CLIENT_IM_ADD_PERSON_TO_GROUP")
@NBSInstrumented
public class AddPersonToGroupHandler extends BaseJsHandler {

    public AddPersonToGroupHandler(Activity activity, WebClient client) {
        super(activity, client);
    }

    @Override
    public void handle(final String data) {
        JSONObject json = new JSONObject();
        try {
            JSONObject jo = NBSJSONObjectInstrumentation.init(data);
            final String groupId = jo.optString("groupId");
            if (StringUtils2.isBlank(groupId)) {
                // Throwing here sends a blank or missing groupId into the catch below, so the page
                // still gets a reply with result 0.
                throw new Exception("groupId is null");
            }
            // The application context is what later starts the chat activity from inside the
            // callback.
            final Context context = activity.getApplicationContext();
            SelPersonInfo peoples = new SelPersonInfo();
            SimpleCallback simpleCallback = new SimpleCallback() {
                @Override
                public void onPostExecute(Object obj) {
                    JSONObject json = new JSONObject();
                    // The reply is skipped when the web client is gone or the activity is null or
                    // finishing, so nothing is pushed to a page being torn down.
                    if (webClient != null && getActivity() != null && !getActivity().isFinishing()) {
                        TData data = (TData) obj;
                        // Result 1 marks success; only then is the chat opened, with groupId
                        // passed as imGroupName.
                        if (data.getResult() == 1) {
                            Intent intent = new Intent(context, ChattingActivity.class);
                            // Required because the intent is started from the application context
                            // rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("imGroupName", groupId);
                            context.startActivity(intent);
                        }
                        try {
                            json.put("result", data.getResult());
                            json.put("errorMsg", data.getErrorMsg());
                            webClient.callJs(callbackName,
                                    NBSJSONObjectInstrumentation.toString(json));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            };
            AddPersonTask task = new AddPersonTask(activity, peoples, simpleCallback);
            task.addToGroup(groupId);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Only result is set on this path; errorMsg is left out of the failure reply.
                json.put("result", 0);
                webClient.callJs(callbackName, NBSJSONObjectInstrumentation.toString(json));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
    }

}
