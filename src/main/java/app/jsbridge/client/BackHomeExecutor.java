/*
 * Ignores the page's data and brings the main tab screen to the front.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/** Goes back to the main tabs, closing the screens above them. */
@ClientAction(name = "CLIENT_BACK_HOME")
public class BackHomeExecutor extends BaseJsHandler {
    public BackHomeExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        Intent intent = new Intent(activity, MainTabActivity.class);
        // CLEAR_TOP finishes the screens above an existing MainTabActivity, and SINGLE_TOP reuses
        // that instance instead of creating a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launch(intent);
    }
}
