/*
 * Shows a batch-editing fragment for notice folders inside the activity_notify_list layout and
 * passes it the launching Intent's extras as arguments. The screen's logic sits in the fragment;
 * this activity only builds it in onCreate and places it in the fra_main container. The other
 * overrides either wrap each superclass lifecycle call between tracing begin and end hooks or
 * report start and stop to an application state monitor.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import shared.app.mobile.notice.page.NoticeFolderBatchEditingFragment;

@NBSInstrumented
public class NoticeFolderBatchEditingActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NoticeFolderBatchEditingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_list);
        NoticeFolderBatchEditingFragment mFragment = new NoticeFolderBatchEditingFragment();
        Intent intent = getIntent();
        // getExtras() is null when the Intent carried no extras, which leaves the fragment without
        // arguments.
        Bundle bundle = intent.getExtras();
        mFragment.setArguments(bundle);
        // There is no savedInstanceState check, so this replace also runs on recreation, and the
        // new fragment takes fra_main from any restored one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fra_main, mFragment)
                .commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoticeFolderBatchEditingActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeFolderBatchEditingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeFolderBatchEditingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told about the start before the superclass runs onStart, and onStop
        // likewise reports before calling the superclass.
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeFolderBatchEditingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeFolderBatchEditingActivity.class.getName());
        super.onStop();
    }
}
