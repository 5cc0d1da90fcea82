/*
 * Blank page reached by its route path: onCreate sets no layout, and each lifecycle and key
 * override only reports itself to the monitoring agent around the superclass call.
 */
package com.selnevio.recordereditor.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

@Route(path = "/recordereditor/activity/MajorResourceActivity")
@NBSInstrumented
public class MajorResourceActivity extends BaseActivity {
    public NBSTraceUnit _nr_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns closes that step after
        // it.
        NBSTraceEngine.startTracing(MajorResourceActivity.class.getName());
        super.onCreate(savedInstanceState);
                NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports the key code under this class's name and returns whatever the superclass
		// decides.
		NBSActionInstrumentation.onKeyDownAction(keyCode, MajorResourceActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MajorResourceActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // Unlike the edit page, resuming here sends no broadcast; it only times the superclass
        // call.
        NBSAppInstrumentation.activityResumeBeginIns(MajorResourceActivity.class.getName());
        super.onResume();
	NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MajorResourceActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop, matching the started report in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(MajorResourceActivity.class.getName());
        super.onStop();
    }
}
