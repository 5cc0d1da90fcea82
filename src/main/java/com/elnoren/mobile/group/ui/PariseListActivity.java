/*
 * Shows a topic list screen. The Bundle under the intent's args extra is handed unchanged to a new
 * TopicListFragment placed in flContainer. The remaining overrides only report lifecycle and key
 * events to the instrumentation agent around the base calls.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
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
import shared.mobile.app.group.topic.TopicListFragment;

@NBSInstrumented
public class PariseListActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;


    public TopicListFragment listFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PariseListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        Intent intent = getIntent();
        // This activity reads no key from args; it passes the bundle through as it is.
        Bundle args = intent.getBundleExtra("args");
        listFragment = TopicListFragment.newInstance(args);
        // replace removes any fragment already in the container, such as one restored after
        // recreation, before adding the new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, listFragment)
                .commit();
        // Ends the trace started at the top of onCreate.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PariseListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PariseListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PariseListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PariseListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PariseListActivity.class.getName());
        super.onStop();
    }

}
