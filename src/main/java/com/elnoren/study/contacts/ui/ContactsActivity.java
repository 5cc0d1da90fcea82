/*
 * Screen that shows the contacts list by placing a ContactsFragment in the flContainer view of the
 * activity_contacts layout. The fragment is added only on the first create, and the other
 * overrides only wrap the superclass calls with tracing-agent calls.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.study.contacts.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import core.study.contacts.module.pages.ContactsFragment;

/**
 * 通讯录
 */
@NBSInstrumented
public class ContactsActivity extends BaseActivity {
    public NBSTraceUnit nbsTraceUnit;

    /**
     * Adds a ContactsFragment on the first create; on recreation from saved state the restored one
     * stays in the container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ContactsActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must provide R.id.flContainer for the fragment transaction below to find its
        // container.
        setContentView(R.layout.activity_contacts);
        if (savedInstanceState == null) {
            // Adding here again after a restore would stack a second ContactsFragment on the one
            // the fragment manager brings back.
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, ContactsFragment.newInstance()).commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This override and the lifecycle overrides below add only tracing calls around the superclass
     * behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ContactsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ContactsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ContactsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ContactsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ContactsActivity.class.getName());
        super.onStop();
    }
}
