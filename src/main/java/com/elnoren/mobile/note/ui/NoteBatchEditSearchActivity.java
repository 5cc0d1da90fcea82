/*
 * A search screen that plugs a NoteBatchEditSearchPage into the shared BaseSearchActivity2 flow
 * with search type 5 and text input enabled, and closes itself at once when launched without
 * extras.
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

import lib.common.app.note.search.NoteBatchEditSearchPage;
import lib.common.app.page.SearchPage;
import app.core.main.search.BaseSearchActivity2;

@NBSInstrumented
public class NoteBatchEditSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit _nbs_trace;

    @Override
    public SearchPage createSearchPage() {
        return new NoteBatchEditSearchPage();
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(NoteBatchEditSearchActivity.class.getName());
        // searchType and input are set before super.onCreate, so both are in place while the base
        // onCreate runs.
        this.searchType = 5;
        setInputEnabled(true);
        super.onCreate(bundle);
        // Without launch extras the screen finishes right after the base creation. The create-end
        // trace call runs on both paths, so the trace is closed either way.
        if (getIntent().getExtras() == null) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The key code is only reported to the tracing agent, and handling stays with the base
        // class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoteBatchEditSearchActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoteBatchEditSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoteBatchEditSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the application state monitor before the base callbacks
        // run.
        NBSApplicationStateMonitor.getInstance().activityStarted(NoteBatchEditSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoteBatchEditSearchActivity.class.getName());
        super.onStop();
    }
}
