/*
 * Shows a single ShareCommonLogFragment inside the fra_main container of its own layout, passing
 * it every extra from the launching intent as its arguments. The fragment is added only when the
 * container is empty, so a screen recreated after rotation or process death keeps the restored
 * fragment instead of stacking a second one. Lifecycle and key overrides just forward to the base
 * activity between NBS agent monitoring calls.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import shared.core.feature.note.ui.ShareCommonLogFragment;

@NBSInstrumented
public class ShareCommonLogListActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ShareCommonLogListActivity.class.getName());

        super.onCreate(savedInstanceState);
        // The layout must be set before the lookup below, since fra_main only exists once it is
        // inflated.
        setContentView(R.layout.activity_share_commonlog_list);

        if (getSupportFragmentManager().findFragmentById(R.id.fra_main) == null) {
            // getExtras returns null when the intent carries none, and the fragment then simply
            // gets null arguments.
            Bundle bundle = getIntent().getExtras();
            Fragment fragment = new ShareCommonLogFragment();
            fragment.setArguments(bundle);
            // commitAllowingStateLoss does not throw if the activity state was already saved; in
            // that case the added fragment may be lost on restore.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fra_main, fragment)
                    .commitAllowingStateLoss();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShareCommonLogListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShareCommonLogListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShareCommonLogListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShareCommonLogListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShareCommonLogListActivity.class.getName());
        super.onStop();
    }

}
