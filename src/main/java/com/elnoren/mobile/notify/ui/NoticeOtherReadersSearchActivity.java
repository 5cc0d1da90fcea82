/*
 * Opens a search screen whose search page is a NoticeOtherReadersFragment. onCreate runs the
 * superclass first and only then switches search on and sets searchType, so those two values
 * change after the base class has finished its own creation work. The remaining overrides bracket
 * superclass lifecycle calls with tracing hooks.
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
import shared.app.mobile.notice.page.NoticeOtherReadersFragment;

@NBSInstrumented
public class NoticeOtherReadersSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit traceUnit;

    /**
     * Returns a fresh fragment each time it is called; this class keeps no reference to it.
     */
    @Override
    public SearchPage createSearchPage() {
        return new NoticeOtherReadersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts ahead of super.onCreate and closes at activityCreateEndIns, so it also
        // covers the search settings made after the superclass call.
        NBSTraceEngine.startTracing(NoticeOtherReadersSearchActivity.class.getName());
        super.onCreate(savedInstanceState);
        super.setSearchEnabled(true);
        searchType = 4;
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoticeOtherReadersSearchActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeOtherReadersSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeOtherReadersSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor learns of the start before super.onStart runs, and of the stop before
        // super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeOtherReadersSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeOtherReadersSearchActivity.class.getName());
        super.onStop();
    }
}
