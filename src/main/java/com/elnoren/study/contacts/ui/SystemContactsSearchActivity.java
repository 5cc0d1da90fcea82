/*
 * Runs a search with searchType 4, the same type as the group member search, but with a
 * SystemContactsFragment as the search page. onCreate enables search and sets the type before the
 * base class's onCreate. The other overrides call through to the base class inside NBS
 * instrumentation calls.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.contacts.ui.fragment.SystemContactsFragment;
import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;

/**
 * 手机联系人搜索
 */
@NBSInstrumented
public class SystemContactsSearchActivity extends BaseSearchActivity2 {
	
	/***** NBS添加 *****/
	public NBSTraceUnit _nbs_trace;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(SystemContactsSearchActivity.class.getName());
		// Order matters: both settings must be made before super.onCreate so the base class's
		// onCreate runs with them.
		setSearchEnabled(true);
		searchType = 4;
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * SystemContactsFragment is returned as a SearchPage, so here it serves as the page that shows
	 * results. A new one is built on each call.
	 */
	@Override
	public SearchPage createSearchPage() {
		return new SystemContactsFragment();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, SystemContactsSearchActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SystemContactsSearchActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SystemContactsSearchActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	
	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SystemContactsSearchActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStop(){
		// Reports the stop to the state monitor before the base class handles it.
		NBSApplicationStateMonitor.getInstance().activityStopped(SystemContactsSearchActivity.class.getName());
		super.onStop();
	}
}
