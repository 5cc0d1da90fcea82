/*
 * Hosts the notice folder list fragment in a plain fragment container with immersive mode turned
 * off. On first creation it builds a NoticeListFolderFragment from the launching Intent's extras
 * and adds it to fl_container. When the activity is recreated with saved state, it adds nothing.
 * The rest of the class only wraps superclass lifecycle calls with tracing and application-state
 * hooks.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import shared.app.mobile.notice.page.NoticeListFolderFragment;

@NBSInstrumented
public class NoticeListFolderActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NoticeListFolderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // ImmersiveHelper is disabled for this screen right after the layout is set and before any
        // fragment is added.
        ImmersiveHelper.with(this).setEnabled(false);
        // savedInstanceState is null only on a fresh start, not when the activity is rebuilt from
        // saved state, so this check decides whether a fragment must be created at all.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Extras may be null if the Intent carried none, and the fragment then starts without
            // arguments.
            Bundle bundle = intent.getExtras();
            NoticeListFolderFragment fragment = new NoticeListFolderFragment();
            fragment.setArguments(bundle);
            // add() runs only on first creation; a recreated activity keeps the fragment the
            // fragment manager restored; commitAllowingStateLoss lets the commit go through
            // even after state has been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commitAllowingStateLoss();
        }
        // Ends the create trace begun at the top of onCreate, on both the fresh path and the
        // restored path.
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoticeListFolderActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeListFolderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeListFolderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeListFolderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeListFolderActivity.class.getName());
        super.onStop();
    }
}
