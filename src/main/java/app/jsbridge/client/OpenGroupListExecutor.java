/*
 * Handles the page's group list request by starting the group container screen, without reading
 * the request's data.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.HomeGroupContainerActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/** Opens the list of the user's groups. */
@ClientAction(name = "CLIENT_OPEN_GROUPLIST")
public class OpenGroupListExecutor extends BaseJsHandler {
    public OpenGroupListExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // Any payload, including null or malformed json, gives the same launch, because data is
        // never parsed.
        launch(new Intent(activity, HomeGroupContainerActivity.class));
    }
}
