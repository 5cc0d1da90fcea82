/*
 * Opens a search screen over notice drafts by supplying a NoticeDraftFragment as the search page
 * of BaseSearchActivity2. createSearchPage returns a new fragment on each call. onCreate switches
 * search on and sets searchType before handing over to the superclass. The remaining overrides
 * only surround the superclass lifecycle calls with tracing hooks.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;
import shared.app.mobile.notice.page.NoticeDraftFragment;

@NBSInstrumented
public class NoticeDraftSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit traceUnit;

    @Override
    public SearchPage createSearchPage() {
        return new NoticeDraftFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before any other work, and the create phase it records ends at
        // activityCreateEndIns at the bottom of this method.
        NBSTraceEngine.startTracing(NoticeDraftSearchActivity.class.getName());
        // Both settings are made before super.onCreate, so they already hold while the base
        // class's onCreate runs.
        super.setSearchEnabled(true);
        searchType = 9;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoticeDraftSearchActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeDraftSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeDraftSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeDraftSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeDraftSearchActivity.class.getName());
        super.onStop();
    }
}
