/*
 * Hosts an AttentionMemberPage fragment inside the ll_parent container of a generic fragment
 * layout and passes the launching intent's extras on as the fragment's arguments. onCreate
 * performs the fragment transaction only on a fresh start. The remaining overrides delegate to the
 * superclass, with tracing hooks around the lifecycle calls.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

@NBSInstrumented
public class AttentionMemberActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the superclass.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AttentionMemberActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout has to be set before the transaction, because ll_parent must exist in the
        // view hierarchy when the fragment is attached to it.
        setContentView(R.layout.activity_common_for_fragment);

        // getExtras returns null when the intent carries no extras, and in that case the page
        // receives null arguments.
        Bundle b = this.getIntent().getExtras();

        FragmentManager fm = this.getSupportFragmentManager();
        // The fragment is added on the first create only; after recreation the restored page
        // stays in ll_parent.
        Fragment f = new AttentionMemberPage();
        f.setArguments(b);
        if (savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.ll_parent, f);
            // commit does not run the transaction at once; it is scheduled on the main thread, so
            // the page is attached after this method has returned.
            ft.commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded under this class's name and then handled by the superclass
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, AttentionMemberActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AttentionMemberActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AttentionMemberActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told about start and stop before the superclass callback runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(AttentionMemberActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AttentionMemberActivity.class.getName());
        super.onStop();
    }
}
