/*
 * Hosts a draft-list fragment for notices inside the activity_notify_list layout and passes it the
 * launching Intent's extras as arguments. onCreate builds the fragment and places it in the
 * fra_main container. The other lifecycle overrides only wrap the superclass calls with tracing
 * hooks. finish() is overridden so that closing the screen reports RESULT_OK to a caller that
 * started it for a result.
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
import shared.app.mobile.notice.page.NoticeDraftFragment;

@NBSInstrumented
public class NoticeDraftListActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    /**
     * Every path through finish() sets RESULT_OK first, with no data Intent. A caller using
     * startActivityForResult therefore gets OK whether the user backed out or code closed the
     * screen.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NoticeDraftListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_list);
        NoticeDraftFragment mFragment = new NoticeDraftFragment();
        Intent intent = getIntent();
        // getExtras() returns null when the Intent carried no extras, and the fragment then
        // receives null arguments.
        Bundle bundle = intent.getExtras();
        mFragment.setArguments(bundle);
        // This replace runs on every onCreate, including recreation, so a freshly built fragment
        // takes the place of anything restored into fra_main.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fra_main, mFragment)
                .commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoticeDraftListActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeDraftListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeDraftListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeDraftListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeDraftListActivity.class.getName());
        super.onStop();
    }
}
