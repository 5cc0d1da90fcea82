/*
 * An OkHttp interceptor that passes every response through unchanged. On a 401 it switches to the
 * main thread to open the login screen. When the context is a lifecycle owner and a callback is
 * given, it also registers a login listener that calls the callback's onRetry once the user signs
 * in.
 */
package d.g.t.r1.d;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.study.account.AccountManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import study.account.LoginCallbackAdapter;

/**
 * Watches a screen's requests for an expired sign-in (HTTP 401): it opens the login screen and,
 * once the user has signed in again, runs the callback, which repeats the request.
 */
public class ActionInterceptor implements Interceptor {
    public final Context context;
    public final ActionCallback callback;

    public ActionInterceptor(Context context, ActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 401) {
            // intercept runs on OkHttp's thread, so the sign-in prompt is posted to the main
            // looper; the 401 response is still returned to the caller as is.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    askToSignIn();
                }
            });
        }
        return response;
    }

    public void askToSignIn() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        if (context instanceof LifecycleOwner && callback != null) {
            accountManager.addLoginListener((LifecycleOwner) context, new LoginCallbackAdapter() {
                @Override
                public void onLogin() {
                    // The listener removes itself before retrying, so a later sign-in does not
                    // repeat the request again.
                    accountManager.removeLoginListener((LifecycleOwner) context);
                    callback.onRetry();
                }
            });
        }
        context.startActivity(accountManager.getLoginIntent());
    }
}
