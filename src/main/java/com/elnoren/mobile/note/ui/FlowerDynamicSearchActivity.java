/*
 * A search screen that plugs a FlowerDynamicSearchPage into the shared BaseSearchActivity2 flow
 * with search type 37 and text input enabled, while the lifecycle overrides only wrap the base
 * behaviour in NBS tracing and state-monitor calls.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.common.app.note.search.FlowerDynamicSearchPage;
import lib.common.app.page.SearchPage;
import app.core.main.search.BaseSearchActivity2;

@NBSInstrumented
public class FlowerDynamicSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit _nbs_trace;

    @Override
    public SearchPage createSearchPage() {
        return new FlowerDynamicSearchPage();
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(FlowerDynamicSearchActivity.class.getName());
        // searchType and input are set before super.onCreate, so both are already in place while
        // the base onCreate runs.
        this.searchType = 37;
        setInputEnabled(true);
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The key code is only reported to the tracing agent, and handling stays with the base
        // class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FlowerDynamicSearchActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        // Restart and resume are bracketed by begin and end trace calls around the base callbacks.
        NBSAppInstrumentation.activityRestartBeginIns(FlowerDynamicSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FlowerDynamicSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the application state monitor before the base callbacks
        // run.
        NBSApplicationStateMonitor.getInstance().activityStarted(FlowerDynamicSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FlowerDynamicSearchActivity.class.getName());
        super.onStop();
    }
}
