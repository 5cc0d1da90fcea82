/*
 * Parses the page's json into an Account with Gson and opens a follow list screen for that user.
 * The screen class comes from the overridable screen method, so a subclass reuses the parsing and
 * extras.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.study.contacts.ui.MyFollowToFollowMeActivity;
import com.elnoren.study.account.model.Account;
import com.gartetor.ui.WebClient;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;

/** Opens whom a user follows (the page's json is the user: uid, puid, name, sex...). */
@ClientAction(name = "CLIENT_OPEN_ABOUTUSER_FOCUS")
public class OpenAboutUserFocusExecutor extends BaseJsHandler {
    public OpenAboutUserFocusExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            Account user = GsonProvider.getGson().fromJson(data, Account.class);
            // Unlike the profile handler, no id is checked here, only a null parse result.
            if (user == null) return;
            // isCurrentUser is always false for users opened from a page.
            launch(new Intent(activity, screen()).putExtra("user", user).putExtra("isCurrentUser", false));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridden by the followers handler to open a different list with the same extras.
     */
    public Class<?> screen() {
        return MyFollowToFollowMeActivity.class;
    }
}
