/*
 * Hosts a single search fragment for a list of parcelable class records passed in the launching
 * intent, and hands each query from the inherited search screen to that fragment. The fragment is
 * created once by createFragment and cached in a field, and onSearch only reaches it after it is
 * attached. The lifecycle and key overrides wrap each super call in tracing begin and end hooks
 * named after this class.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.mobile.course.ui.ClassWindowSearchFragment;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import common.core.util.KeyboardUtil;

import java.util.ArrayList;

@NBSInstrumented
public class CourseClassWindowSearchActivity extends BaseSearchActivity {

    /**
     * Cached so that createFragment builds the fragment at most once; it stays null until the
     * first call, and onSearch checks that.
     */
    public ClassWindowSearchFragment searchFragment;

    @Override
    public Fragment createFragment() {
        // The list is passed on under the same "classInfos" key, so the fragment reads the same
        // key from its arguments as the intent uses.
        ArrayList list = getIntent().getParcelableArrayListExtra("classInfos");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("classInfos", list);
        // Later calls still build a bundle but return the cached fragment, so that bundle is never
        // used.
        if (searchFragment == null) {
            searchFragment = ClassWindowSearchFragment.newInstance(bundle);
        }
        return searchFragment;
    }

    @Override
    public void onSearch(String content) {
        // A query that arrives before the fragment exists or is attached is dropped rather than
        // queued.
        if (searchFragment != null && searchFragment.isAdded()) {
            searchFragment.search(content);
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before super, so it is already closed when the back action runs.
        KeyboardUtil.hideSoftInput(this, etContent);
        super.onBackPressed();
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CourseClassWindowSearchActivity.class.getName());
        // Both values are set before super.onCreate, so they are already in place when the base
        // class's setup runs.
        requestType = 31;
        setShowHistory(false);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,CourseClassWindowSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CourseClassWindowSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CourseClassWindowSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CourseClassWindowSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CourseClassWindowSearchActivity.class.getName());
        super.onStop();
    }
}
