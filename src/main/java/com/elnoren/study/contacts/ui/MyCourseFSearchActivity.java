/*
 * Same setup as the course person search screen, with search mode 6 again, but the page it
 * supplies is a CourseSearchPage. The lifecycle overrides only wrap the superclass calls in
 * instrumentation begin and end calls, so behaviour comes from the base search activity.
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

import app.core.contacts.ui.list.CourseSearchPage;
import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;

@NBSInstrumented
public class MyCourseFSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit _nbs_trace;

    /**
     * Returns a fresh CourseSearchPage on each call; nothing is cached here.
     */
    @Override
    public SearchPage createSearchPage() {
        return new CourseSearchPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyCourseFSearchActivity.class.getName());
        // search mode read by the base activity
        searchType = 6;
        // Runs after searchType is set, so the base class sees mode 6 if it reads the field during
        // creation.
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Records the key press, then returns whatever the base class decides, so key handling itself
     * is unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyCourseFSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyCourseFSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * The begin call comes before super.onResume and the end call after it, so the timed span
     * includes the base class resume.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyCourseFSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyCourseFSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyCourseFSearchActivity.class.getName());
        super.onStop();
    }
}
