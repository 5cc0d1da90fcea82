/*
 * Displays a document or web page in a WebView, titled from the intent. If there is a resource id,
 * it first asks a status endpoint about it. The id comes from the "resId" extra or from a url with
 * a particular download prefix. A successful reply with an "http" address and no "pdf" key loads
 * that address; every other outcome loads the original url. Without an id, the url loads directly.
 * The download button reloads the original url, and onDestroy tears down the WebView and nulls the
 * field so late network callbacks do nothing.
 */
package com.selnevio.recordereditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.core.xutils.common.Callback.CancelledException;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import com.elnoren.core.BaseActivity;

@Route(path = "/recordereditor/activity/ViewSourceWebActivity")
@NBSInstrumented
public class ViewSourceWebActivity extends BaseActivity {
    public WebView webView;
    /**
     * Original address, used by every fallback path and by the download button.
     */
    public String url;
    public TextView titleView;
    public View backButton,downloadView;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ViewSourceWebActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_source_web);
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String resId = getIntent().getStringExtra("resId");
        if (!TextUtils.isEmpty(url)) {
            // For this prefix the id is cut from the url and replaces any "resId" extra.
            if (url.toLowerCase().startsWith("http://files-host-cdn.example/download/")) {
                // 39 is the prefix's length, so the id is everything after "/download/"; e.g. the
                // prefix followed by "abc123" gives "abc123".
                resId=url.substring(39);
            }
        }
        downloadView = findViewById(R.id.top_download);
        webView = (WebView) findViewById(R.id.webview);
        titleView = (TextView) findViewById(R.id.top_title);
        backButton = findViewById(R.id.top_menu_back);
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true); // 支持js
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        // With JavaScript on, file access is turned off, so loaded pages cannot reach local files
        // through file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // With an id, loading waits for the asynchronous status request; without one, url loads
        // immediately.
        if (!TextUtils.isEmpty(resId)) {
            fetchStatus(resId);
        }else {
            webView.loadUrl(url);
        }
        if (title != null) {
            titleView.setText(title);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Always reloads the original url, even when the status reply had sent the page to
                // a different address.
                webView.loadUrl(url);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Asks the status service about resId and picks what to load; the call returns before any
     * reply arrives.
     */
    private void fetchStatus(String resId) {
        HttpRequest httpRequest = new HttpRequest("http://203.0.113.10/file-apis//status/" + resId);
        HttpClient.getInstance().get(httpRequest, new Callback.CommonCallback<String>() {
            @Override public void onSuccess(String result) {
                // webView is nulled in onDestroy, so a reply arriving after the screen is gone is
                // ignored.
                if (webView == null) return;
                JSONObject object = JSON.parseObject(result);
                // e.g. {"status":"success","http":X} loads X, while
                // {"status":"success","pdf":P,"http":X} or a non-success status loads url.
                if ("success".equals(object.getString("status"))) {
                    if (object.containsKey("pdf")) {
                        webView.loadUrl(url);
                    } else if (object.containsKey("http")){
                        webView.loadUrl(object.getString("http"));
                    }else {
                        webView.loadUrl(url);
                    }
                } else {
                    webView.loadUrl(url);
                }
            }

            // A cancelled request loads nothing, leaving the WebView empty.
            @Override public void onCancelled(CancelledException cex) {

            }

            // A failed request falls back to the original url.
            @Override public void onError(Throwable thr, boolean b) {
                if (webView == null) return;
                webView.loadUrl(url);
            }

            @Override public void onFinished() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the field is cleared; pending callbacks check for null.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ViewSourceWebActivity.class.getName());
        super.onResume();
        // 发送页面恢复广播
        Intent broad = new Intent();
        broad.setAction(RecorderService.ACTION_ACTIVITY_RESUMED);
        sendBroadcast(broad);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ViewSourceWebActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ViewSourceWebActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ViewSourceWebActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ViewSourceWebActivity.class.getName());
        super.onStop();
    }
}
