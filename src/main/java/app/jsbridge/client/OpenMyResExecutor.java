/*
 * Starts the resource category screen for the page's request, ignoring the data it carries.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.resource.ResSubjectActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/** Opens the user's resource library, by its categories. */
@ClientAction(name = "CLIENT_OPEN_MYRES")
public class OpenMyResExecutor extends BaseJsHandler {
    public OpenMyResExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // No extras are attached, so every call opens the screen in the same default state.
        launch(new Intent(activity, ResSubjectActivity.class));
    }
}
