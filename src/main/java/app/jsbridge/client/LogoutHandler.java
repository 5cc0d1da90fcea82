/*
 * Logs the account out when the page asks, and returns the user to MainTabActivity once the
 * account manager reports the logout. The listener is registered in the constructor, so it is in
 * place before handle calls logout.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.study.account.AccountManager;
import com.gartetor.ui.WebClient;

import study.account.LoginCallbackAdapter;

import app.jsbridge.ClientAction;

@ClientAction(name = "CLIENT_LOGOUT")
public class LogoutHandler extends BaseJsHandler {
    public LogoutHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        // The callback is tied to the activity's lifecycle; activity must implement LifecycleOwner or
        // this cast throws.
        AccountManager.getInstance().addLoginListener((LifecycleOwner) activity, new LoginCallbackAdapter() {
            @Override
            public void onLogout() {
                Intent intent = new Intent(getActivity(), MainTabActivity.class);
                intent.putExtra("switchToMineTab", true);
                // CLEAR_TOP with SINGLE_TOP closes the screens above an existing MainTabActivity
                // and delivers this intent to that instance instead of creating a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void handle(String config) {
        AccountManager.getInstance().logout();
    }
}
