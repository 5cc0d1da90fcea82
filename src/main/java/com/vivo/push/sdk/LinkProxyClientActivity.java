/*
 * Wraps the lifecycle and key callbacks of an inherited proxy activity with performance-monitoring
 * hooks, leaving all behavior to the parent. Each override places a begin hook before the super
 * call and an end hook after it, so the recorded span covers the parent's work, and every hook is
 * keyed by this class's name.
 */
package com.vivo.push.sdk;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.vivo.push.sdk.service.LinkProxyActivity;

@NBSInstrumented
public class LinkProxyClientActivity extends LinkProxyActivity {
	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle bundle) {
		// Tracing starts before super so the measured creation time includes the parent's
		// onCreate.
		NBSTraceEngine.startTracing(LinkProxyClientActivity.class.getName());
		super.onCreate(bundle);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, LinkProxyClientActivity.class.getName());
		// The parent's result is returned unchanged, so key handling is not altered.
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(LinkProxyClientActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(LinkProxyClientActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(LinkProxyClientActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		// Only the stop notification is sent, before super; no end hook follows.
		NBSApplicationStateMonitor.getInstance().activityStopped(LinkProxyClientActivity.class.getName());
		super.onStop();
	}
}
