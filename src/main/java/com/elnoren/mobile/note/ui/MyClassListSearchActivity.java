/*
 * A search screen that plugs a MyClassListSearchPage into the shared BaseSearchActivity2 flow with
 * search type 34 and text input enabled, while the lifecycle overrides only add NBS tracing and
 * state-monitor calls.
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

import lib.common.app.note.search.MyClassListSearchPage;
import lib.common.app.page.SearchPage;
import app.core.main.search.BaseSearchActivity2;

@NBSInstrumented
public class MyClassListSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit _nbs_trace;

    @Override
    public SearchPage createSearchPage() {
        return new MyClassListSearchPage();
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(MyClassListSearchActivity.class.getName());
        // Here the base onCreate runs first, so input enablement and searchType 34 are applied
        // only after it returns.
        super.onCreate(bundle);
        setInputEnabled(true);
        this.searchType = 34;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The key code is only reported to the tracing agent, and handling stays with the base
        // class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyClassListSearchActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        // Restart and resume are bracketed by begin and end trace calls around the base callbacks.
        NBSAppInstrumentation.activityRestartBeginIns(MyClassListSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyClassListSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the application state monitor before the base callbacks
        // run.
        NBSApplicationStateMonitor.getInstance().activityStarted(MyClassListSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyClassListSearchActivity.class.getName());
        super.onStop();
    }
}
