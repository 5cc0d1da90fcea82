package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.study.account.OtherLoginActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/** Opens the other ways to sign in. */
@ClientAction(name = "CLIENT_OTHERS_LOGIN")
public class OthersLoginExecutor extends BaseJsHandler {
    public OthersLoginExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // The page's data is ignored, and no answer is sent back.
        launch(new Intent(activity, OtherLoginActivity.class));
    }
}
