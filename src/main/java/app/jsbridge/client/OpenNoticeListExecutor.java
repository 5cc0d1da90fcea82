/*
 * Starts the notice folder list for the page's request without reading its data.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.notify.ui.NoticeListFolderActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/** Opens the list of notices and their folders. */
@ClientAction(name = "CLIENT_OPEN_NOTICE_LIST")
public class OpenNoticeListExecutor extends BaseJsHandler {
    public OpenNoticeListExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // The launch is the same for any payload, including null, since nothing is parsed.
        launch(new Intent(activity, NoticeListFolderActivity.class));
    }
}
