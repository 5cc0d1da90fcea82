/*
 * Opens a search screen for group members. It turns the base search activity's search on with
 * searchType 4 and supplies a ContactPersonPage as the page that runs the search. Each lifecycle
 * and key override calls through to the base class, wrapped in NBS instrumentation calls.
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

import core.study.contacts.module.pages.ContactPersonPage;
import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;

/**
 * 群成员搜索
 */
@NBSInstrumented
public class SearchPersonGroupMemberActivity extends BaseSearchActivity2 {
	
	/***** NBS添加 *****/
	public NBSTraceUnit _nbs_trace;

	@Override
	public SearchPage createSearchPage() {
		// Each call builds a new ContactPersonPage, so no page state is shared between calls.
		return new ContactPersonPage();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records the key press, then returns whatever the base class returns, so key handling is
		// unchanged.
		NBSActionInstrumentation.onKeyDownAction(keyCode, SearchPersonGroupMemberActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(SearchPersonGroupMemberActivity.class.getName());
		// Both values are set before super.onCreate, so they are already in place when the base
		// class's onCreate runs.
		setSearchEnabled(true);
		searchType = 4;
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SearchPersonGroupMemberActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SearchPersonGroupMemberActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	
	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SearchPersonGroupMemberActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStop(){
		// The state monitor is told before super.onStop runs, mirroring onStart, where it is told
		// before super.onStart.
		NBSApplicationStateMonitor.getInstance().activityStopped(SearchPersonGroupMemberActivity.class.getName());
		super.onStop();
	}
}
