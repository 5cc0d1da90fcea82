/*
 * Starts a third-party login from a URL given by a web page and reacts when it succeeds. handle
 * registers loginCallback with AccountManager, stores retainStatus and starts loginWithUrl. On
 * success the callback refreshes the web client's login state. It then either tells the page
 * through callJs or sends the user to the main tab screen. retainStatus is a field shared by both
 * steps, so the callback sees the value from the latest request.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.study.account.AccountManager;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.main.account.login.LoginCallback;
import app.main.account.login.LoginCallbackAdapter;
import app.main.common.task.AsyncRunner;
import app.main.common.task.BackgroundTask;
import app.jsbridge.ClientAction;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_THIRD_LOGIN")
public class ThirdLoginHandler extends BaseJsHandler {
    /**
     * Values other than 1 take the home-screen path.
     */
    public int retainStatus; // 0:关闭当前webview并跳转到首页   1：保留webview
    public ThirdLoginHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String request) {
        if (TextUtils.isEmpty(request)) return;
        try {
            // The listener is registered against the lifecycle owner before login starts, so it is
            // in place when success is reported.
            AccountManager.getInstance().addLoginListener(getLifecycleOwner(), loginCallback);
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(request);
            String name = jsonObject.optString("name");
            String loginUrl = jsonObject.optString("loginUrl");
            // optInt yields 0 when retainStatus is missing, which selects closing and going home.
            retainStatus = jsonObject.optInt("retainStatus");
            AccountManager.getInstance().loginWithUrl(loginUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 监听登录是否成功
     */
    public LoginCallback loginCallback = new LoginCallbackAdapter() {
        @Override
        public void onLoginSuccess() {
            // The success work runs in a background task and does nothing when webClient is null.
            AsyncRunner.execute(new BackgroundTask() {
                @Override
                public void run() throws Throwable {
                    if (webClient != null) {
                        webClient.refreshLoginState();
                        if (retainStatus == 1) {
                            // The page receives {"status":1} under the same action name it used to
                            // start the login.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("status", 1);
                            //成功后回调给h5改变原先的状态
                            callJs("CLIENT_THIRD_LOGIN", NBSJSONObjectInstrumentation.toString(jsonObject));

                        } else {
                            // Skipped when the activity is gone or finishing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // 跳转首页
                                Intent intent = new Intent(getActivity(), MainTabActivity.class);
                                // CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity and
                                // closes the activities above it, including this web page.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                getActivity().startActivity(intent);
                            }
                        }

                    }
                }
            });

        }
    };

}
