package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import core.app.module.notify.fragment.NoticeToBeSendFragment;

/**
 * Hosts NoticeToBeSendFragment and reports RESULT_OK to the caller whenever it closes.
 */
@NBSInstrumented
public class NoticeToBeSendActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Started before super.onCreate so the trace spans the whole creation.
        // activityCreateEndIns ends it as the last step.
        NBSTraceEngine.startTracing(NoticeToBeSendActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_list);
        ImmersiveHelper.with(this).setDarkStatusBar(false);

        Fragment fragment = new NoticeToBeSendFragment();
        // Extras are passed through unchanged. Without extras, the fragment's arguments stay null.
        Bundle bundle = getIntent().getExtras();
        fragment.setArguments(bundle);
        // replace rather than add, so a fragment restored into fra_main after recreation is
        // swapped out instead of stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.fra_main, fragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void finish() {
        // Set on every close, back press included, so the result code alone never shows how the
        // page was left.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoticeToBeSendActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeToBeSendActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeToBeSendActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeToBeSendActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeToBeSendActivity.class.getName());
        super.onStop();
    }
}
