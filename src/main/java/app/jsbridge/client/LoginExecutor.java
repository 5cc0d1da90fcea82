/*
 * Ignores the page's data and starts the login screen as a normal activity.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.study.account.LoginActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/** Opens the login screen. */
@ClientAction(name = "CLIENT_LOGIN")
public class LoginExecutor extends BaseJsHandler {
    public LoginExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // Not started for a result, so the login outcome is not reported back to the page.
        launch(new Intent(activity, LoginActivity.class));
    }
}
