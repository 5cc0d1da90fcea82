/*
 * Parses the page's json into a UserProfile with Gson and opens that user's actives screen with
 * the profile as an extra.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.ui.HisActivesActivity;
import com.gartetor.ui.WebClient;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Opens a user's page (the page's json is the user: uid, puid, name, pic, dept...). */
@ClientAction(name = "CLIENT_OPEN_ABOUTUSER")
public class OpenAboutUserExecutor extends BaseJsHandler {
    public OpenAboutUserExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            UserProfile user = GsonProvider.getGson().fromJson(data, UserProfile.class);
            // && binds tighter than ||, so this returns when the profile is null or when both uid
            // and puid are empty; one id is enough.
            if (user == null || StringUtils2.isEmpty(user.uid) && StringUtils2.isEmpty(user.puid)) return;
            launch(new Intent(activity, HisActivesActivity.class).putExtra("user", user));
        } catch (RuntimeException e) {
            // Gson's parse errors are runtime exceptions; they are logged and nothing opens.
            e.printStackTrace();
        }
    }
}
