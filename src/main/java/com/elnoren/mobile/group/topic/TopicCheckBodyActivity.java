/*
 * Hosts a CheckBodyFragment, built from the launching Intent's extras, in the flContainer view. No
 * reference to the fragment is kept, so back handling is left entirely to the superclass. Each
 * lifecycle override only brackets the superclass call with NBS tracing hooks.
 */
package com.elnoren.mobile.group.topic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import common.core.feature.group.check.CheckBodyFragment;

@NBSInstrumented
public class TopicCheckBodyActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TopicCheckBodyActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Uses the same layout as TopicCheckListActivity, which also places its fragment in
        // flContainer.
        setContentView(R.layout.acitivity_topic_check_list);

        // Using replace means that when onCreate runs again on recreation, whatever fragment sits
        // in flContainer is swapped for a fresh one built from the same extras.
        CheckBodyFragment checkfragment = CheckBodyFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, checkfragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,TopicCheckBodyActivity.class.getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TopicCheckBodyActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TopicCheckBodyActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TopicCheckBodyActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TopicCheckBodyActivity.class.getName());
        super.onStop();
    }
}
