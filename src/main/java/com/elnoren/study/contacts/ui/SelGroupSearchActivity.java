/*
 * Opens a search over groups with searchType 2, using a GroupSearchPage. After the base onCreate
 * it reads an optional "selectedListGroup" extra. When the base class is in select mode and that
 * flag is set, it hides the inherited headerView. The lifecycle and key overrides wrap the base
 * calls in NBS instrumentation.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;
import app.common.mobile.group.search.GroupSearchPage;

@NBSInstrumented
public class SelGroupSearchActivity extends BaseSearchActivity2 {
	/**
	 * Set from the launching intent; it stays false when there are no extras or the key is absent.
	 */
	public boolean isSelectedListGroup = false;
	
	/***** NBS添加 *****/
	public NBSTraceUnit _nbs_trace;

	@Override
	public SearchPage createSearchPage() {
		return new GroupSearchPage();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, SelGroupSearchActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(SelGroupSearchActivity.class.getName());
		// Both settings are made before super.onCreate, so they are in place when the base class's
		// onCreate runs.
		setSearchEnabled(true);
		searchType = 2;
		super.onCreate(savedInstanceState);
		
		Bundle bdl = getIntent().getExtras();
		if(bdl != null){
			isSelectedListGroup = bdl.getBoolean("selectedListGroup",false);
		}
		// Runs after super.onCreate. headerView is hidden only when selectMode and
		// isSelectedListGroup are both true; otherwise it is left as the base class set it.
		if(selectMode){
			if(isSelectedListGroup){
				headerView.setVisibility(View.GONE);
			}
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SelGroupSearchActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SelGroupSearchActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	
	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SelGroupSearchActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStop(){
		NBSApplicationStateMonitor.getInstance().activityStopped(SelGroupSearchActivity.class.getName());
		super.onStop();
	}
}
