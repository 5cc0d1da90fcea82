/*
 * Hosts a search screen whose result page is a new RubbishSearchFragment, handed to the base
 * search activity through createSearchPage. Creation sets the search type and turns search on,
 * then defers to the base class. Every other lifecycle and key override only forwards to the
 * superclass, bracketed by calls to the NBS monitoring agent keyed by this class's name.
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

import shared.core.feature.note.ui.RubbishSearchFragment;
import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;

@NBSInstrumented
public class NoteRubbishSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit traceUnit;

    @Override
    public SearchPage createSearchPage() {
        return new RubbishSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns runs last, so the recorded
        // span covers the whole base-class creation.
        NBSTraceEngine.startTracing(NoteRubbishSearchActivity.class.getName());
        // Both search settings are written before super.onCreate, so they are already in place
        // while the base activity runs its own creation code; 5 is the value this screen passes.
        this.searchType = 5;
        setSearchEnabled(true);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoteRubbishSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoteRubbishSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoteRubbishSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoteRubbishSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoteRubbishSearchActivity.class.getName());
        super.onStop();
    }

}
