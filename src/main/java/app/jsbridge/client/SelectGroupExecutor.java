/*
 * Opens the group selector in single or multiple mode and, when it returns successfully, sends the
 * chosen groups to the page as a json array.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupSelectorActivity;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;

/** Opens the group selector (one group, or several with multiSelect); answers with the groups chosen. */
@ClientAction(name = "CLIENT_SELECT_GROUP")
public class SelectGroupExecutor extends BaseJsHandler {
    /**
     * This is the request code for the selector, and onActivityResult matches on it.
     */
    public final int requestCode = requestCodeFor(GroupSelectorActivity.class.getName());

    public SelectGroupExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        Bundle args = new Bundle();
        try {
            // On malformed json the bundle goes out without the multiSelect key, and the selector
            // is still opened.
            args.putBoolean("multiSelect", new JSONObject(data).optBoolean("multiSelect"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getFragment().startActivityForResult(new Intent(activity, GroupSelectorActivity.class).putExtra("args", args), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) return;
        Group group = data.getParcelableExtra("selectedGroup");
        ArrayList<Group> groups = data.getParcelableArrayListExtra("selectedGroups");
        // A single selectedGroup takes precedence over the list and is wrapped, so the page
        // receives an array either way. For example, one group gives a one-element array.
        List<Group> chosen = group != null ? Collections.singletonList(group) : groups;
        // When neither extra is present, nothing is sent.
        if (chosen != null) sendResult(GsonProvider.getGson().toJson(chosen));
    }
}
