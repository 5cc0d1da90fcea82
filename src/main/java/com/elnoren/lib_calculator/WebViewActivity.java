/*
 * Shows one WebView that loads an HTML page bundled with the app. onCreate inflates the layout,
 * finds the WebView and loads the page, all once. Beyond the view and the trace unit there is no
 * state. The lifecycle overrides place instrumentation hooks named after this class around the
 * superclass calls, as in the other activities.
 */
package com.elnoren.lib_calculator;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class WebViewActivity extends AppCompatActivity {

    public WebView webView;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WebViewActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_cal_activity_webview);

        // Must follow setContentView, or the lookup finds no view and returns null.
        webView = findViewById(R.id.webView);

        webView.loadUrl("file:///android_asset/lib_cal_keyboard/number.html");

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WebViewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, WebViewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WebViewActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WebViewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Only a stop event is reported, before super.onStop, with no end hook.
        NBSApplicationStateMonitor.getInstance().activityStopped(WebViewActivity.class.getName());
        super.onStop();
    }
}
