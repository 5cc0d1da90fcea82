/*
 * Handles the web page's exit-all request by bringing the main tab screen to the front and
 * finishing every activity stacked above it in the current task.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

@ClientAction(
        name = "CLIENT_EXIT_ALL"
)
public class ExitAllExecutor extends BaseJsHandler {

    public ExitAllExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String params) {
        Intent intent = new Intent(activity, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Combined with clear-top, this reuses the existing main screen instance through
        // onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
