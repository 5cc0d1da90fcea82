package com.elnoren.mobile.notify.ui;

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
import core.app.module.notify.fragment.UnReadersFragment;

/**
 * 通知未读的人的列表
 */
@NBSInstrumented
public class NoticeUnreadActivity extends BaseActivity {

    /**
     * Null until onCreate assigns it. It is replaced by a new instance on every recreation.
     */
    public UnReadersFragment unreadFragment;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace is opened before super.onCreate and closed by activityCreateEndIns as the last
        // step.
        NBSTraceEngine.startTracing(NoticeUnreadActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unread_fragment);

        unreadFragment = UnReadersFragment.newInstance(getIntent().getExtras());
        // replace swaps out any fragment restored into flContainer, so the field refers to the one
        // shown. commit runs later, so the fragment is not attached yet when onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, unreadFragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoticeUnreadActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeUnreadActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeUnreadActivity.class.getName());
        // The Begin and End calls bracket super.onResume, so the measured time covers only the
        // base class's work.
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeUnreadActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeUnreadActivity.class.getName());
        super.onStop();
    }
}
