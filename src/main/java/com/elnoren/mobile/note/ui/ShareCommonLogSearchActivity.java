/*
 * Hosts a search screen backed by a ShareCommonLogFragment, the same fragment class the list
 * screen shows, returned here as the base search activity's SearchPage. Creation sets search type
 * 40 and enables search before the base class's onCreate runs. All other overrides forward to the
 * superclass, wrapped in NBS monitoring calls named after this class.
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

import shared.core.feature.note.ui.ShareCommonLogFragment;
import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;

@NBSInstrumented
public class ShareCommonLogSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit traceUnit;

    /**
     * Each call builds a fresh fragment; when it is asked for is up to the base activity.
     */
    @Override
    public SearchPage createSearchPage() {
        return new ShareCommonLogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ShareCommonLogSearchActivity.class.getName());

        // Set ahead of super.onCreate so the type is already 40 when the base activity's creation
        // code runs; the list screen, which shows the same fragment, sets no type.
        this.searchType = 40;
        setSearchEnabled(true);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShareCommonLogSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShareCommonLogSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShareCommonLogSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShareCommonLogSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShareCommonLogSearchActivity.class.getName());
        super.onStop();
    }

}
