/*
 * Shows the keyboard layout in a plain activity and wraps each lifecycle step and key press in NBS
 * agent calls. Each hook reports its begin before calling super and, where one exists, its end
 * after super, so the agent times the framework method in between. The layout is the one
 * KeyBoardGridViewActivity fills, but here no views are looked up or wired, so its keys do
 * nothing.
 */
package com.elnoren.lib_calculator;

import android.os.Bundle;
import android.view.KeyEvent;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class KeyBoardActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(KeyBoardActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_cal_activity_keyboard);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, KeyBoardActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Public field left for the NBS agent; nothing in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(KeyBoardActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Only a stop notice is sent here; unlike the other hooks, onStop has no matching end call
        // after super.
        NBSApplicationStateMonitor.getInstance().activityStopped(KeyBoardActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(KeyBoardActivity.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(KeyBoardActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
