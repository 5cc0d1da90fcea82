/*
 * Reports page lifecycle events to the web page through invokeJsCallback after the page enables
 * them with {"enabled":1}. The constructor registers a listener with ActivityLifecycleManager that
 * sends status 10 and 11 on activity resume and pause. onResume and onPause post status 0 and 1
 * after one second, and a listener event cancels any such post still pending. Closing a
 * WebAppViewerActivity page sends status 2 and unregisters the listener; destory also unregisters
 * it.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.os.Handler;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.core.common.page.ActivityLifecycleListener;
import lib.base.common.app.ActivityLifecycleManager;
import app.core.common.page.ActivityCallbacks;

import app.jsbridge.ClientAction;
import app.core.main.jsbridge.PageCloseListener;

import lib.common.util.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知h5页面生命周期
 */
@ClientAction(name = "CLIENT_WEB_LIFECYCLE")
@NBSInstrumented
public class WebLifecycleExecutor extends BaseJsHandler {
    /**
     * Statuses sent to the page: 10 and 11 from the listener, 0 and 1 from the delayed posts, 2 on
     * close.
     */
    public static final int STATUS_PAUSED = 11;
    public static final int STATUS_RESUMED = 10;
    /**
     * Only 1 enables reporting; any other value, including the default 0, suppresses every
     * message.
     */
    public int lifecycleEnabled = 0;
    /**
     * Created without a looper argument, so it binds to the constructing thread, which must have a
     * Looper.
     */
    public Handler handler = new Handler();
    public ActivityLifecycleListener lifecycleListener;

    public WebLifecycleExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
        // Events are sent whichever activity the manager reports, because the activity argument is
        // never compared.
        lifecycleListener = new ActivityCallbacks() {

            @Override
            public void onActivityPaused(Activity activity) {
                if (lifecycleEnabled == 1) {
                    try {
                        // Clearing pending posts lets a real event replace a delayed one: onPause
                        // followed by an activity pause within one second sends only 11.
                        handler.removeCallbacksAndMessages(null);
                        JSONObject json = new JSONObject();
                        json.put("status", STATUS_PAUSED);
                        invokeJsCallback(appContext, NBSJSONObjectInstrumentation.toString(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (lifecycleEnabled == 1) {
                    try {
                        handler.removeCallbacksAndMessages(null);
                        JSONObject json = new JSONObject();
                        json.put("status", STATUS_RESUMED);
                        invokeJsCallback(appContext, NBSJSONObjectInstrumentation.toString(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // 页面关闭时通知h5并注销生命周期监听
        if (activity instanceof WebAppViewerActivity) {
            WebAppViewerActivity webAppViewerActivity = (WebAppViewerActivity) activity;
            // Only a WebAppViewerActivity host gets the close notice; other hosts rely on destory
            // to unregister the listener.
            webAppViewerActivity.getWebAppViewer().setPageCloseListener(new WebAppCloseHandler());
        }
        // Registered at construction, before the page enables reporting; events that arrive
        // earlier are dropped by the lifecycleEnabled check.
        ActivityLifecycleManager.getInstance().addListener(lifecycleListener);
    }

    @Override
    public void destory() {
        // The page is gone: its listener is removed whatever screen hosted it.
        ActivityLifecycleManager.getInstance().removeListener(lifecycleListener);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        if (lifecycleEnabled == 1) {
            // If destory or a listener event runs within the 1000 ms delay, the post is removed
            // and 0 is never sent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", 0);
                        invokeJsCallback(appContext, NBSJSONObjectInstrumentation.toString(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onPause() {
        if (lifecycleEnabled == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", 1);
                        invokeJsCallback(appContext, NBSJSONObjectInstrumentation.toString(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void execute(String data) {
        if (StringUtils2.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(data);
            // A missing enabled key yields 0 and turns reporting off; malformed JSON leaves the
            // previous value in place.
            lifecycleEnabled = json.optInt("enabled");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NBSInstrumented
    public class WebAppCloseHandler implements PageCloseListener {
        @Override
        public void onPageClosed() {
            try {
                if (lifecycleEnabled == 1) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", 2);
                        invokeJsCallback(appContext, NBSJSONObjectInstrumentation.toString(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Unregisters even when reporting is off, so the closed page receives no further
                // events.
                ActivityLifecycleManager.getInstance().removeListener(lifecycleListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
