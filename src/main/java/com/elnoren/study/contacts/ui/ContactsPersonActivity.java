/*
 * Swipe-back container screen for ContactPersonPage. Before super.onCreate it writes the page's
 * class name as the "fragment" extra and sets showDeptList and showSearchHeader to true on its own
 * launch intent. This overrides whatever values the caller sent for those three keys, while all
 * other caller extras are left as they were. The remaining overrides only wrap the superclass
 * calls with tracing-agent calls.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.app.SwipeBackFragmentContainerActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.study.contacts.module.pages.ContactPersonPage;

/**
 * 《联系人》
 */
@NBSInstrumented
public class ContactsPersonActivity extends SwipeBackFragmentContainerActivity {
    public NBSTraceUnit nbsTraceUnit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ContactsPersonActivity.class.getName());
        // Written before super.onCreate, so the values are already in the intent when the base
        // class's creation runs.
        getIntent().putExtra("fragment", ContactPersonPage.class.getName());
        getIntent().putExtra("showDeptList", true);
        getIntent().putExtra("showSearchHeader", true);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ContactsPersonActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ContactsPersonActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ContactsPersonActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ContactsPersonActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ContactsPersonActivity.class.getName());
        super.onStop();
    }
}
