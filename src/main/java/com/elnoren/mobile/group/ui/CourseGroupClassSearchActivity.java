/*
 * Searches the course classes that the caller passes as the "classInfos" extra, using the
 * BaseSearchActivity search screen. The base class asks createSearchFragment for a results
 * fragment and sends each search key to onSearch, which forwards it to that fragment. onCreate
 * sets the search type and turns off instant search before super.onCreate. Lifecycle overrides
 * only add NBS instrumentation calls around the superclass.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.main.group.course.CourseClassSearchFragment;
import lib.app.main.search.BaseSearchActivity;
import lib.common.util.ActivityUtils;

import java.util.ArrayList;

@NBSInstrumented
public class CourseGroupClassSearchActivity extends BaseSearchActivity {

    /**
     * Cached results fragment; onSearch uses it, so it must be the instance that
     * createSearchFragment returned.
     */
    public CourseClassSearchFragment searchFragment;
    public NBSTraceUnit traceUnit;

    @Override
    public Fragment createSearchFragment() {
        // Raw list taken from the intent; if the extra is absent it is null and is passed on as
        // null.
        ArrayList classInfos = getIntent().getParcelableArrayListExtra("classInfos");

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("classInfos", classInfos);

        // The fragment is built only on the first call; later calls return the cached instance,
        // and the bundle built above is discarded.
        if (searchFragment == null) {
            searchFragment = CourseClassSearchFragment.newInstance(bundle);
        }
        return searchFragment;
    }

    @Override
    public void onSearch(String key) {
        // A key that arrives before the fragment is attached is dropped, not queued.
        if (searchFragment != null && searchFragment.isAdded()) {
            searchFragment.search(key);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard for the inherited searchInput field before the base back
        // handling, which may close the screen.
        ActivityUtils.hideKeyboard(this, searchInput);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CourseGroupClassSearchActivity.class.getName());
        // Assigned before super.onCreate so they already hold these values while the base class's
        // creation runs.
        searchType = 31;
        setInstantSearch(false);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only adds instrumentation; the key handling is left to BaseSearchActivity.
        NBSActionInstrumentation.onKeyDownAction(keyCode,CourseGroupClassSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CourseGroupClassSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CourseGroupClassSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CourseGroupClassSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CourseGroupClassSearchActivity.class.getName());
        super.onStop();
    }

}
