/*
 * Hosts a single AttentionMemberPage fragment inside a generic fragment-container layout, and
 * hands it the launching intent's extras unchanged as its arguments. Each lifecycle override wraps
 * the superclass call in instrumentation calls. A begin call or state notice runs before super and
 * an end call runs after it, so the measured span covers the base class work.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.elnoren.study.contacts.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.module.contacts.page.AttentionMemberPage;
import com.elnoren.core.BaseActivity;

/**
 * Screen listing the members the user follows; it hosts one AttentionMemberPage that does the
 * actual work.
 */
@NBSInstrumented
public class MyAttentionMemberActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * 我的关注页面
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyAttentionMemberActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_for_fragment);

        // The intent extras become the fragment's arguments as they are; when the intent carries
        // no extras, this passes null.
        Bundle bd=getIntent().getExtras();
        FragmentManager fm=getSupportFragmentManager();
        Fragment fragment=new AttentionMemberPage();
        fragment.setArguments(bd);
        // Only a fresh start adds the fragment. After recreation the FragmentManager restores the
        // earlier one into ll_parent itself, and adding it again would stack a second copy over
        // it.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.ll_parent, fragment).commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Passes straight to the base class with nothing added.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyAttentionMemberActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
    	NBSAppInstrumentation.activityRestartBeginIns(MyAttentionMemberActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
    	NBSAppInstrumentation.activityResumeBeginIns(MyAttentionMemberActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
    	NBSApplicationStateMonitor.getInstance().activityStarted(MyAttentionMemberActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop to the state monitor before super runs; unlike the other hooks, no end call
     * follows.
     */
    @Override
    public void onStop() {
    	NBSApplicationStateMonitor.getInstance().activityStopped(MyAttentionMemberActivity.class.getName());
        super.onStop();
    }
}
