package app.study.mobile.network.login;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Watches the course platform's answers for an expired session (HTTP 401): then tells the
 * caller's {@link LoginCallback} on the main thread, while the screen that asked is still
 * started, so it can repeat the request. A session is renewed at most once a minute, so a server
 * that keeps refusing does not make the request loop.
 */
public class CookieInterceptor implements Interceptor {
    private static final long RELOGIN_INTERVAL = 60000L;
    private static long lastRelogin;

    public final Context context;
    public final LifecycleOwner owner;
    public final LoginCallback callback;

    public CookieInterceptor(Context context, LifecycleOwner owner, LoginCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Only a 401 with a callback set is acted on. The response is always returned unchanged,
        // and repeating the request is the callback's job.
        if (response.code() == 401 && callback != null) {
            long now = System.currentTimeMillis();
            // The class lock and static time make the one-minute limit shared by every
            // interceptor. Example: 401s at 0 s and 30 s notify once, and another at 61 s notifies
            // again.
            synchronized (CookieInterceptor.class) {
                if (now - lastRelogin < RELOGIN_INTERVAL) {
                    return response;
                }
                lastRelogin = now;
            }
            // intercept runs on OkHttp's thread, so the callback is posted to the main thread and
            // the screen's state is checked when it runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A stopped screen skips the callback, but the minute has already been used.
                    if (owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        callback.onRelogin();
                    }
                }
            });
        }
        return response;
    }
}
