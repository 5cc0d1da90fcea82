/*
 * Hosts HomeFragment in a plain fragment container and reports each lifecycle step to the NBS
 * instrumentation agent. Every override wraps the superclass call. onCreate starts a trace before
 * super and ends it after the fragment transaction. Restart and resume bracket super with begin
 * and end calls, while start and stop notify the agent's application state monitor.
 */
package com.elnoren.mobile.resource.home;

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
import lib.app.main.resource.home.HomeFragment;

@NBSInstrumented
public class HomeActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that layout inflation and fragment setup fall
        // inside the traced span.
        NBSTraceEngine.startTracing(HomeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_activity_fragment_container);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing HomeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, HomeFragment.newInstance())
                    .commit();
        }
        // Closes the creation span opened by startTracing; it runs on both first creation and
        // recreation.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HomeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HomeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HomeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The agent is told of the start before super.onStart, while the matching end call comes
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(HomeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HomeActivity.class.getName());
        super.onStop();
    }

}
