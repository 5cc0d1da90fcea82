/*
 * Handles the CLIENT_OPEN_CHAT bridge call by parsing the page's JSON string and starting
 * ChattingActivity from the host activity, aimed at either a group or a single person.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import lib.common.util.StringUtils2;
import app.jsbridge.ClientAction;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 开启即时聊天界面.
 */
@NBSInstrumented
@ClientAction(name="CLIENT_OPEN_CHAT")
public class ChatOpenExecutor extends BaseJsHandler {

    public ChatOpenExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String params) {
        openChat(params);
    }

    private void openChat(String params) {
        if (StringUtils2.isEmpty(params)) {
            return;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(params);
            String groupId = jsonObject.optString("groupId");
            String personId = jsonObject.optString("personId");
            Activity activity = getActivity();
            Intent intent = new Intent(activity, ChattingActivity.class);
            // groupId wins when both are given: {"groupId":"g1","personId":"p1"} starts the chat
            // with only imGroupName=g1. optString yields "" for a missing key. So with neither key
            // present, or both blank, the method returns without starting anything.
            if (!StringUtils2.isBlank(groupId)) {
                intent.putExtra("imGroupName", groupId);
            } else if (!StringUtils2.isBlank(personId)) {
                intent.putExtra("imUsername", personId);
            } else {
                return;
            }
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
