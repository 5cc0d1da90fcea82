/*
 * A search screen built on BaseSearchActivity. It supplies a CheckListFragment as its content and
 * forwards each search keyword to that fragment. The base class obtains the fragment through
 * createFragment and reports queries through onSearch. Back presses go to the fragment first, and
 * the lifecycle overrides wrap the superclass calls with NBS tracing hooks.
 */
package com.elnoren.mobile.group.topic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.common.base.immersive.ImmersiveHelper;
import common.core.feature.group.check.CheckListFragment;
import common.core.feature.search.BaseSearchActivity;

/**
 * 参与情况列表
 */
@NBSInstrumented
public class TopicCheckSearchActivity extends BaseSearchActivity {

    public CheckListFragment checkFragment;
    public NBSTraceUnit traceUnit;

    /**
     * A keyword that arrives before createFragment has built the fragment is dropped, because
     * there is nothing to forward it to.
     */
    @Override
    public void onSearch(String keyword) {
        if (checkFragment != null){
            checkFragment.search(keyword);
        }
    }

    @Override
    public Fragment createFragment() {
        if (checkFragment == null) {
            checkFragment = CheckListFragment.newInstance(getIntent().getExtras());
        }
        return checkFragment;
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that comes before createFragment has run. A true
        // result means the fragment handled the key, so the superclass is skipped.
        if (checkFragment != null && checkFragment.onBackPressed()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TopicCheckSearchActivity.class.getName());
        // Assigned before super.onCreate, so it already holds 3 while the base class's onCreate
        // runs.
        searchType = 3;
        super.onCreate(savedInstanceState);
        // Turns off the immersive helper's darkStatusBar flag for this activity, after the base
        // class has finished its own setup.
        ImmersiveHelper.with(this).darkStatusBar = false;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, TopicCheckSearchActivity.class.getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TopicCheckSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TopicCheckSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TopicCheckSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TopicCheckSearchActivity.class.getName());
        super.onStop();
    }
}
