/*
 * Packs the page's group ids into an args bundle marked as coming from a group and opens the topic
 * editor with it.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.CreateTopicActivityNew;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Opens the topic editor to write a topic in the page's group (groupId, groupBBSId). */
@ClientAction(name = "CLIENT_WRITE_TOPIC")
public class WriteTopicExecutor extends BaseJsHandler {
    public WriteTopicExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            Bundle args = new Bundle();
            // The origin is set to the group value on every call, whatever the page sends.
            args.putInt(CreateTopicActivityNew.KEY_FROM, CreateTopicActivityNew.FROM_GROUP);
            // Missing ids are stored as empty strings rather than left out, and the same holds for
            // groupBBSId.
            args.putString(CreateTopicActivityNew.KEY_GROUP_ID, json.optString("groupId"));
            args.putString(CreateTopicActivityNew.KEY_GROUP_BBS_ID, json.optString("groupBBSId"));
            // All the values travel in one bundle under KEY_ARGS instead of as separate extras.
            launch(new Intent(activity, CreateTopicActivityNew.class).putExtra(CreateTopicActivityNew.KEY_ARGS, args));
        } catch (JSONException e) {
            // Malformed json is logged, and the editor does not open.
            e.printStackTrace();
        }
    }
}
