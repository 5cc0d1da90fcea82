/*
 * Parses the page's json into a Group with Gson and hands it to GroupActivityLauncher to open; no
 * reply goes to the page.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.mobile.group.Group;
import com.gartetor.ui.WebClient;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;
import lib.core.mobile.group.ui.GroupActivityLauncher;

/** Opens a group (the page's json is the group) on the page of its topics. */
@ClientAction(name = "CLIENT_OPEN_GROUP")
public class OpenGroupExecutor extends BaseJsHandler {
    public OpenGroupExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            Group group = GsonProvider.getGson().fromJson(data, Group.class);
            // A group needs a non-empty id; a null parse result or an empty id opens nothing.
            if (group == null || StringUtils2.isEmpty(group.getId())) return;
            GroupActivityLauncher.openGroup(activity, group);
        } catch (RuntimeException e) {
            // Gson parse errors are runtime exceptions and are only logged.
            e.printStackTrace();
        }
    }
}
