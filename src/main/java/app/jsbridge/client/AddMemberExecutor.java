/*
 * Parses the page's data into a group and, when the group has an id, opens the add-member screen
 * with the group in an args bundle and its name as an extra.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAddMemberActivity;
import com.gartetor.ui.WebClient;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Opens the picker of people to add to a group (the page's json is the group). */
@ClientAction(name = "CLIENT_ADD_MEMBER")
public class AddMemberExecutor extends BaseJsHandler {
    public AddMemberExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            Group group = GsonProvider.getGson().fromJson(data, Group.class);
            // Json that parses to null, or a group with no id, opens nothing.
            if (group == null || StringUtils2.isEmpty(group.getId())) return;
            Bundle args = new Bundle();
            args.putParcelable("groupInfo", group);
            Intent intent = new Intent(activity, GroupAddMemberActivity.class);
            intent.putExtra("args", args);
            intent.putExtra("name", group.getName());
            launch(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
