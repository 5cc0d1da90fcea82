/*
 * Reuses the parent's parsing and extras and overrides only the screen to open.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.study.contacts.ui.MyFollowToFansActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/** Opens who follows a user, on the followers tab. */
@ClientAction(name = "CLIENT_OPEN_ABOUTUSER_FOCUSON")
public class OpenAboutUserFocusOnExecutor extends OpenAboutUserFocusExecutor {
    public OpenAboutUserFocusOnExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public Class<?> screen() {
        // Receives the same user and isCurrentUser false extras as the parent's screen.
        return MyFollowToFansActivity.class;
    }
}
