/*
 * Hosts SystemContactsFragment in a generic FragmentContainerActivity. Before the container's
 * onCreate runs, it writes that fragment's class name into the intent under "fragment". The
 * remaining overrides only call through to the base class, with NBS instrumentation around them.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.app.FragmentContainerActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.contacts.ui.fragment.SystemContactsFragment;

/**
 * 系统本地通讯录联系人
 */

@NBSInstrumented
public class SystemContactsActivity  extends FragmentContainerActivity {
	
	/***** NBS添加 *****/
	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(SystemContactsActivity.class.getName());
		String mClsName = SystemContactsFragment.class.getName();
		// putExtra replaces any "fragment" value the caller supplied. It must happen before
		// super.onCreate so the value is already on the intent when the container's onCreate runs.
		getIntent().putExtra("fragment", mClsName);
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs the key event and keeps the base class's result, so key handling is unchanged.
		NBSActionInstrumentation.onKeyDownAction(keyCode, SystemContactsActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SystemContactsActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SystemContactsActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	
	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SystemContactsActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStop(){
		NBSApplicationStateMonitor.getInstance().activityStopped(SystemContactsActivity.class.getName());
		super.onStop();
	}
}
