/*
 * Opens a user's space page from a web request. handle pulls uid and realName out of the userInfo
 * object, and openUserSpace starts ContainerFragmentActivity naming UserSpaceFragment as the
 * fragment to show.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import lib.common.util.StringUtils2;
import app.jsbridge.ClientAction;
import app.main.mobile.user.space.UserSpaceFragment;

import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_USER_SUBSCRIBES")
public class UserSubscribesHandler extends BaseJsHandler {

    public UserSubscribesHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String request) {
        // Blank input, not only empty input, is ignored.
        if (StringUtils2.isBlank(request)) return;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(request);
            // Without a userInfo object, optJSONObject returns null and the next line throws, so
            // the catch ends the call with nothing opened.
            JSONObject userInfo = jsonObject.optJSONObject("userInfo");
            // A missing uid or realName becomes an empty string.
            String uid = userInfo.optString("uid");
            String realName = userInfo.optString("realName");
            openUserSpace(uid, realName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openUserSpace(String uid, String realName) {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        // The fragment is named by its class name under class, and its arguments travel as a
        // bundle under data with the keys uid and name.
        intent.putExtra("class", UserSpaceFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("name", realName);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

}
