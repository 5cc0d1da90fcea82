package app.jsbridge.client;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/**
 * A JS protocol handler of a web page: made by the page's WebClient for its keyword, with the
 * screen and the client. {@link #handle} runs the page's call ({@link #execute} unless a handler
 * overrides handle); replies go to the page under the handler's keyword.
 */
public abstract class BaseJsHandler implements WebActionHandler {
    public final Activity activity;
    public final Context appContext;
    public final WebClient webClient;
    public final WebClient.PageHost pageHost;
    public final Fragment fragment;
    public final WebAppViewerFragment viewerFragment;
    public String handlerName;
    public String callbackName;

    /**
     * With no WebClient, pageHost, fragment and viewerFragment are null.
     */
    public BaseJsHandler(Activity activity, WebClient webClient) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.webClient = webClient;
        this.pageHost = webClient == null ? null : webClient.pageHost;
        this.fragment = webClient == null ? null : webClient.fragment;
        this.viewerFragment = webClient != null && webClient.fragment instanceof WebAppViewerFragment
                ? (WebAppViewerFragment) webClient.fragment : null;
        // The keyword comes from @ClientAction on the concrete class, and is null without it.
        // Replies go under callbackName, which starts as the keyword.
        ClientAction action = getClass().getAnnotation(ClientAction.class);
        handlerName = action == null ? null : action.name();
        callbackName = handlerName;
    }

    /** Finds the views of the page's screen the handler changes; the page's view once made. */
    public void bindViews(View contentView) {
    }

    /**
     * Every call is accepted unless a handler overrides this.
     */
    @Override
    public boolean isValid(String data) {
        return true;
    }

    @Override
    public void handle(String data) {
        execute(data);
    }

    public void execute(String data) {
    }

    @Override
    public void destory() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public Activity getActivity() {
        return activity;
    }

    /** The page's fragment: a screen started from it answers to this handler. */
    public Fragment getFragment() {
        // Read from the WebClient each time, not from the fragment field.
        return webClient.fragment;
    }

    public LifecycleOwner getLifecycleOwner() {
        return webClient.fragment;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public int requestCodeFor(String name) {
        // Keeps the low 16 bits, so the code is always 0..65535 and never negative. For example,
        // "a".hashCode() is 97, which gives 97. Different names can share a code.
        return name.hashCode() & 0xffff;
    }

    public void launch(Intent intent) {
        activity.startActivity(intent);
    }

    public void callJs(String name, String json) {
        webClient.callJs(name, json);
    }

    /** Replies to the page under this handler's keyword. */
    public void callJs(Context context, String json) {
        callJs(callbackName, json);
    }

    /**
     * callJs(Context, String), invokeJsCallback, sendResult and returnResult all reply under
     * callbackName; changing callbackName redirects all of them.
     */
    public void invokeJsCallback(Context context, String json) {
        callJs(callbackName, json);
    }

    public void sendResult(String json) {
        callJs(callbackName, json);
    }

    public void returnResult(String json) {
        callJs(callbackName, json);
    }

    public void dispatch(String name, String json) {
        webClient.dispatch(name, json);
    }
}
