/*
 * Closes the current web page on request, ignoring the payload, and marks the result with a goBack
 * flag for the caller.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/**
 * 关闭当前页面通知
 */
@ClientAction(name = "CLIENT_EXIT_WEBAPP")
public class ExitWebAppHandler extends BaseJsHandler {

    public ExitWebAppHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handle(String data) {
        goBack();
    }

    public void goBack() {
        Intent intent = new Intent();
        // The caller receives RESULT_OK with goBack set to true; setResult comes before finish so
        // it is delivered.
        intent.putExtra("goBack", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
