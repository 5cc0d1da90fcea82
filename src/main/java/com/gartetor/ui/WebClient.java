package com.gartetor.ui;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.jsbridge.client.BaseJsHandler;
import app.jsbridge.client.JsProtocolRegistry;
import app.jsbridge.protocol.ProtocolDescriptor;
import lib.module.core.widget.dialog.LoadingDialog;

/**
 * The JS bridge of a web page: the page calls {@code androidjsbridge.postNotification(name, json)};
 * the handler that JsProtocolRegistry names for the keyword is made once per page (with the screen
 * and this client) and handles the json. Replies go back as {@code jsBridge.trigger(name, text)}.
 * The screen's results, resume/pause and destruction are passed on to the handlers made so far.
 */
public class WebClient {
    /**
     * The page sees this object under this name, as in androidjsbridge.postNotification(name,
     * json).
     */
    public static final String JS_INTERFACE = "androidjsbridge";

    /** The page's screen parts that handlers change: its title, whether swiping may close it. */
    public interface PageHost {
        void setTitle(String title);

        void setSwipeExitForbidden(boolean forbidden);

        /** Shows a menu's title over the toolbar's, for a page's drop-down top menu. */
        void setTitleText(String text);

        /** The title's drop-down arrow: 0 collapsed, 1 open. */
        void setTitleArrow(int state);
    }

    /**
     * Shared by all pages and filled once. Read it through protocols(), since the field stays null
     * until that runs.
     */
    public static List<ProtocolDescriptor> protocols;

    public final Activity activity;
    public final Fragment fragment;
    public final WebView webView;
    public final PageHost pageHost;
    /**
     * Handlers are kept by keyword in the order first used. A class serving several keywords is
     * made once per keyword, not once per class.
     */
    public final Map<String, BaseJsHandler> handlers = new LinkedHashMap<>();
    public String fileInputType;
    public ValueCallback<Uri> fileChooserCallback;
    public String cameraFilePath;
    public boolean volumeEnabled = true;
    public String topMenu;
    public LoadingDialog loading;

    public WebClient(Fragment fragment, WebView webView, PageHost pageHost) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.webView = webView;
        this.pageHost = pageHost;
        // Only methods marked @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(this, JS_INTERFACE);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so volume doesn't change while the page has set
                // it off with setVolumeEnable.
                return !volumeEnabled && (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            }
        });
    }

    /**
     * Synchronized so the registry is filled only once, even with calls from several threads.
     */
    public static synchronized List<ProtocolDescriptor> protocols() {
        if (protocols == null) {
            protocols = new ArrayList<>();
            JsProtocolRegistry.registerAll(protocols);
        }
        return protocols;
    }

    @JavascriptInterface
    public void postNotification(final String name, final String json) {
        // Page calls arrive on a WebView background thread. Handlers touch views, so they run on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handle(name, json);
            }
        });
    }

    /** Runs the page's call; false when no handler serves the keyword. */
    public boolean handle(String name, String json) {
        BaseJsHandler handler = handlerFor(name);
        // A handler is made and cached even when isValid then rejects this json.
        if (handler == null || !handler.isValid(json)) {
            return false;
        }
        handler.handle(json);
        return true;
    }

    public BaseJsHandler handlerFor(String name) {
        BaseJsHandler handler = handlers.get(name);
        if (handler != null) {
            return handler;
        }
        for (ProtocolDescriptor d : protocols()) {
            if (d.getKeys().contains(name)) {
                try {
                    // A handler class needs a public (Activity, WebClient) constructor. If it
                    // fails, nothing is cached and the next call tries again.
                    Constructor<?> c = d.getHandlerClass().getConstructor(Activity.class, WebClient.class);
                    handler = (BaseJsHandler) c.newInstance(activity, this);
                    // bindViews runs only if the fragment already has a view when the handler is
                    // made. It is not called again later.
                    if (fragment.getView() != null) {
                        handler.bindViews(fragment.getView());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                handlers.put(name, handler);
                return handler;
            }
        }
        return null;
    }

    /** Sends the text (mostly JSON) to the page under the name. */
    public void callJs(String name, String json) {
        // quote turns both arguments into JS string literals with quotes and backslashes escaped,
        // and a null json becomes JS null. evaluateJavascript must run on the UI thread.
        webView.evaluateJavascript("jsBridge.trigger(" + JSONObject.quote(name) + ","
                + (json == null ? "null" : JSONObject.quote(json)) + ")", null);
    }

    public void dispatch(String name, String json) {
        callJs(name, json);
    }

    public void sendEvent(String event) {
        // An event carries an empty JSON object.
        callJs(event, "{}");
    }

    /** Shows a loading dialog over the page while a handler's work runs. */
    public void showLoading(String message, boolean cancelable) {
        // Any dialog still showing is dismissed first, so at most one is open.
        hideLoading();
        loading = new LoadingDialog(activity, message);
        loading.setCancelable(cancelable);
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setTitle(String title) {
        pageHost.setTitle(title);
    }

    /** The account changed: the page reloads to show it. */
    public void refreshLoginState() {
        webView.reload();
    }

    /** The page's top menu entry now chosen. */
    public void updateTopMenu(String option) {
        topMenu = option;
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void setVolumeEnable(int enable) {
        // Only 1 turns the volume keys on. Any other value turns them off.
        volumeEnabled = enable == 1;
    }

    public WebView getWebView() {
        return webView;
    }

    public View getInputView() {
        return webView;
    }

    public void setFileInputType(String type) {
        fileInputType = type;
    }

    public ValueCallback<Uri> getFileChooserCallback() {
        return fileChooserCallback;
    }

    public void setFileChooserCallback(ValueCallback<Uri> callback) {
        fileChooserCallback = callback;
    }

    public String getCameraFilePath() {
        return cameraFilePath;
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Iterates over a copy, so a handler made while results are passed on doesn't break the
        // loop.
        for (BaseJsHandler handler : new ArrayList<>(handlers.values())) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        for (BaseJsHandler handler : handlers.values()) {
            handler.onResume();
        }
    }

    public void onPause() {
        for (BaseJsHandler handler : handlers.values()) {
            handler.onPause();
        }
    }

    public void destroy() {
        for (BaseJsHandler handler : handlers.values()) {
            // After this the map is empty, and a later page call makes new handlers.
            handler.destory();
        }
        handlers.clear();
    }
}
