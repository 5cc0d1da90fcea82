/*
 * Builds arguments for UserNoteListFragment from the page's puid, uid and name plus the tag field,
 * then opens the fragment inside ContainerFragmentActivity. The tag is the only difference from
 * the shared notes subclass, which sets it in its constructor after this constructor runs.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.note.ui.UserNoteListFragment;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Opens a user's topics (uid, puid, name), as the user's page does. */
@ClientAction(name = "CLIENT_OPEN_ABOUTUSER_TOPICS")
public class OpenAboutUserTopicsExecutor extends BaseJsHandler {
    /** The list's kind, "topic" or "note". */
    public String tag = "topic";

    public OpenAboutUserTopicsExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject user = new JSONObject(data);
            String puid = user.optString("puid");
            // puid is required; without it nothing opens.
            if (StringUtils2.isEmpty(puid)) return;
            Bundle args = new Bundle();
            // fuid is put only when uid is non-empty, so the fragment sees it as absent rather
            // than blank.
            if (!StringUtils2.isEmpty(user.optString("uid"))) args.putString("fuid", user.optString("uid"));
            args.putString("puid", puid);
            args.putString("aboutUserName", user.optString("name"));
            // tag is read at handle time, after any subclass constructor has set it.
            args.putString("tag", tag);
            Intent intent = new Intent(activity, ContainerFragmentActivity.class);
            intent.putExtra("class", UserNoteListFragment.class.getName());
            // Uses the same class and data extra keys as the groups handler.
            launch(intent.putExtra("data", args));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
