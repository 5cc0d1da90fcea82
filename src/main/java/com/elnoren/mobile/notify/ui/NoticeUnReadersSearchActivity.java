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
import core.app.module.notify.fragment.UnReadersFragment;

/**
 * Search screen whose results page is an UnReadersFragment.
 */
@NBSInstrumented
public class NoticeUnReadersSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit traceUnit;

    @Override
    public SearchPage createSearchPage() {
        return new UnReadersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before anything else so it covers the setup below and super.onCreate.
        NBSTraceEngine.startTracing(NoticeUnReadersSearchActivity.class.getName());
        // Both are set ahead of super.onCreate, so they are already in place while the base class
        // creates the page. searchType 4 matches SearchReceiverActivity.
        setSearchEnabled(true);
        searchType = 4;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the key for tracing, then returns whatever the base class decides.
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoticeUnReadersSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeUnReadersSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeUnReadersSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeUnReadersSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeUnReadersSearchActivity.class.getName());
        super.onStop();
    }
}
