/*
 * Opens the friend validation screen for the friend the page names and waits for its result.
 * handle stores the raw request in friend so that onActivityResult can echo it back to the page
 * when the screen returns RESULT_OK.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Asks to add a friend, or to remove one with removeFriend (friendid, friendPid); answers with the page's friend once done. */
@ClientAction(name = "CLIENT_OPERATE_FRIEND")
public class OperateFriendExecutor extends BaseJsHandler {
    /**
     * This request code is tied to the validation screen, and onActivityResult answers only
     * results that carry it.
     */
    public final int requestCode = requestCodeFor(ValidateFriendActivity.class.getName());
    /**
     * Holds the raw json of the latest request. Each call overwrites it, so only the most recent
     * friend is echoed.
     */
    public String friend;

    public OperateFriendExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // At least one of the two ids is needed. For example, {"friendPid":"p1"} passes, and
            // friendid is then sent as null.
            if (StringUtils2.isEmpty(json.optString("friendid")) && StringUtils2.isEmpty(json.optString("friendPid"))) return;
            friend = data;
            Intent intent = new Intent(activity, ValidateFriendActivity.class)
                    .putExtra("friendid", json.optString("friendid", null))
                    .putExtra("friendPid", json.optString("friendPid", null))
                    .putExtra("removeFriend", json.optBoolean("removeFriend"))
                    .putExtra("animType", -1);
            // The screen is started for a result under requestCode so that its reply can be
            // matched later.
            getFragment().startActivityForResult(intent, requestCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results with other codes send nothing.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) sendResult(friend);
    }
}
