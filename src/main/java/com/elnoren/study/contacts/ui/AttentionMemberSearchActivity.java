/*
 * Search screen that uses AttentionMemberPage as the search page of BaseSearchActivity2, with
 * instant search on and search type 4. Keys reach the page through the base class's own
 * performSearch, without the space stripping that AllPersonSearchActivity adds. The lifecycle
 * overrides only add tracing around the superclass calls.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.module.contacts.page.AttentionMemberPage;
import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;

@NBSInstrumented
public class AttentionMemberSearchActivity extends BaseSearchActivity2 {

    public NBSTraceUnit traceUnit;

    @Override
    public SearchPage createSearchPage() {
        // A fresh page object is returned on every call.
        return new AttentionMemberPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AttentionMemberSearchActivity.class.getName());
        // Both settings are assigned before super.onCreate, so base-class code that runs during
        // creation already sees instant search and type 4.
        setInstantSearch(true);
        searchType = 4;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded under this class's name and then handled by the superclass
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, AttentionMemberSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AttentionMemberSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AttentionMemberSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Each lifecycle override reports to tracing first and then delegates, so the screen's
        // behaviour stays the superclass's.
        NBSApplicationStateMonitor.getInstance().activityStarted(AttentionMemberSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AttentionMemberSearchActivity.class.getName());
        super.onStop();
    }
}
