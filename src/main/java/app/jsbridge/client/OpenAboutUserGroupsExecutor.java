/*
 * Copies uid, puid and name from the page's json into a UserInfo, bundles it with the joined group
 * count, and starts ContainerFragmentActivity. The container gets AddedGroupListFragment's class
 * name under class and the bundle under data.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.AddedGroupListFragment;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.user.UserInfo;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Opens the groups a user has joined (uid, puid, name, count), as the user's page does. */
@ClientAction(name = "CLIENT_OPEN_ABOUTUSER_GROUPS")
public class OpenAboutUserGroupsExecutor extends BaseJsHandler {
    public OpenAboutUserGroupsExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject user = new JSONObject(data);
            UserInfo userInfo = new UserInfo();
            // No field is required; missing ones get optString's fallback.
            userInfo.setId(user.optString("uid"));
            userInfo.setPuid(user.optString("puid"));
            userInfo.setRealName(user.optString("name"));
            Bundle args = new Bundle();
            // Stored with putSerializable, so UserInfo has to stay Serializable.
            args.putSerializable("userInfo", userInfo);
            // A missing or non-numeric count becomes 0.
            args.putInt("addedGroupCount", user.optInt("count"));
            Intent intent = new Intent(activity, ContainerFragmentActivity.class);
            intent.putExtra("class", AddedGroupListFragment.class.getName());
            launch(intent.putExtra("data", args));
        } catch (JSONException e) {
            // Malformed json opens nothing.
            e.printStackTrace();
        }
    }
}
