/*
 * Search screen for group members. It gives its base search activity a ContactPersonPage to show
 * results, and turns search on with a fixed search type before the base class sets itself up.
 * Every lifecycle and key callback keeps the base behaviour and wraps it in instrumentation begin
 * and end calls reported under this class's name.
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

import core.study.contacts.module.pages.ContactPersonPage;
import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;

@NBSInstrumented
public class GroupMemberSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit traceUnit;

    /**
     * Called by the base search activity to get the page that renders results; each call builds a
     * new ContactPersonPage.
     */
    @Override
    public SearchPage createSearchPage() {
        return new ContactPersonPage();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GroupMemberSearchActivity.class.getName());
        // Search is enabled and searchType is set to 4 before super.onCreate runs, so both are
        // already in place if the base onCreate reads them.
        setSearchEnabled(true);
        searchType = 4;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupMemberSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupMemberSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupMemberSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The started report goes out before super.onStart and the end mark after it, so the
        // measured span covers the base class's start work.
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupMemberSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupMemberSearchActivity.class.getName());
        super.onStop();
    }

}
