/*
 * Hosts a SubjectChapterSearchFragment inside BaseSearchActivity: the fragment receives the launch
 * intent's extras as its arguments, and each search key is forwarded to its search method.
 * onCreate turns history off and sets searchType before calling super.onCreate, so both values are
 * already in place when the base setup runs.
 */
package com.elnoren.mobile.resource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.app.feature.resource.SubjectChapterSearchFragment;
import core.app.feature.search.BaseSearchActivity;

@NBSInstrumented
public class SubjectChapterSearchActivity extends BaseSearchActivity {
    /**
     * Created lazily by getContentFragment. onSearch uses this field directly, so it relies on
     * getContentFragment having run first.
     */
    public SubjectChapterSearchFragment chapterSearchFragment;
    public NBSTraceUnit traceUnit;

    /**
     * Builds the fragment only on the first call and returns the same instance afterwards. The
     * intent extras, possibly null, become its arguments.
     */
    @Override
    public Fragment getContentFragment() {
        if (chapterSearchFragment == null) {
            chapterSearchFragment = new SubjectChapterSearchFragment();
            Bundle bundle = getIntent().getExtras();
            chapterSearchFragment.setArguments(bundle);
        }
        return chapterSearchFragment;
    }

    @Override
    public void onSearch(String key) {
        chapterSearchFragment.search(key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SubjectChapterSearchActivity.class.getName());
        setHistoryEnabled(false);
        searchType = 43;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Like the lifecycle overrides below, this only wraps the superclass call with network agent
     * tracing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SubjectChapterSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SubjectChapterSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SubjectChapterSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SubjectChapterSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SubjectChapterSearchActivity.class.getName());
        super.onStop();
    }
}
