/*
 * Opens the same course chat screen as CourseChatActivity, keeping all of its behaviour, and only
 * wraps each lifecycle callback and key press in tracing calls. Every call is tagged with this
 * subclass's name, so this search entry point is traced apart from the parent. The begin and end
 * markers bracket the super call, so the parent's work is what gets measured.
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
public class CourseChatForSearchActivity extends CourseChatActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing begins before the parent's onCreate runs so that its setup is inside the span,
        // and activityCreateEndIns ends the span once the parent returns.
        NBSTraceEngine.startTracing(CourseChatForSearchActivity.class.getName());
        super.onCreate(savedInstanceState);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CourseChatForSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before the parent's onStop, and unlike onStart no end marker is
        // recorded.
        NBSApplicationStateMonitor.getInstance().activityStopped(CourseChatForSearchActivity.class.getName());
        super.onStop();
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CourseChatForSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CourseChatForSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,CourseChatForSearchActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }
}
