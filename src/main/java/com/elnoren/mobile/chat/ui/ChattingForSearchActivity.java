/*
 * Opens the same chat screen as ChattingActivity and keeps all of its behaviour, adding only
 * tracing calls around each lifecycle callback and key press. Every call reports under this
 * class's own name, so traces from this entry point stay separate from the parent's. The begin and
 * end markers sit on either side of the super call, so the measured time covers the parent's work.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class ChattingForSearchActivity extends ChattingActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the parent's whole setup falls inside the
        // traced span, and activityCreateEndIns closes that span afterwards.
        NBSTraceEngine.startTracing(ChattingForSearchActivity.class.getName());
        super.onCreate(savedInstanceState);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChattingForSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before delegating to the parent, and no end marker follows it,
        // unlike in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(ChattingForSearchActivity.class.getName());
        super.onStop();
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChattingForSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChattingForSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,ChattingForSearchActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }
}
