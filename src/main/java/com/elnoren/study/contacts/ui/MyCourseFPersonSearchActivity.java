/*
 * Search screen whose base class does the search work; this subclass only picks search mode 6 and
 * supplies a CoursePersonSearchPage as the page. The remaining overrides bracket each lifecycle
 * step with instrumentation calls before and after super, so the base behaviour is unchanged.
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

import app.core.contacts.ui.list.CoursePersonSearchPage;
import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;

@NBSInstrumented
public class MyCourseFPersonSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit _nbs_trace;

    /**
     * Factory override that builds a new page on every call, so this class holds no page of its
     * own.
     */
    @Override
    public SearchPage createSearchPage() {
        return new CoursePersonSearchPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyCourseFPersonSearchActivity.class.getName());
        // search mode read by the base activity
        searchType = 6;
        // The mode is assigned before super.onCreate so that it is already in place if the base
        // class reads it while creating the screen; moving the assignment after this call could
        // leave it unset during that step.
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyCourseFPersonSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyCourseFPersonSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyCourseFPersonSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyCourseFPersonSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Notifies the state monitor before super.onStop, and no closing call follows.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyCourseFPersonSearchActivity.class.getName());
        super.onStop();
    }
}
