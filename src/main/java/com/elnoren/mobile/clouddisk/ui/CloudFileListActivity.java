/*
 * Hosts the cloud file list fragment in a single container and sends back navigation through it. A
 * back press goes to the fragment first and reaches the activity only when the fragment declines
 * it. The immersive helper asks the fragment, through a back interceptor, whether it can still go
 * back. Opening the screen also logs an analytics event.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.analytics.MobclickAgent;

import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import app.core.common.base.immersive.BackInterceptor;
import core.app.feature.cloud.list.CloudFileListFragment;

@NBSInstrumented
public class CloudFileListActivity extends BaseActivity {
    /**
     * The one list fragment held in flContainer; both back paths dereference it.
     */
    private CloudFileListFragment listFragment;
    public NBSTraceUnit traceUnit;

    // Lets the helper know whether the list can still navigate back by itself
    private BackInterceptor backHandler = new BackInterceptor() {
        @Override
        public boolean interceptBack() {
            return listFragment.canGoBack();
        }
    };

    @Override
    public void onBackPressed() {
        // A true return means the fragment consumed the press, so the activity stays open.
        if (listFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CloudFileListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // Logged on every onCreate, including recreation after a configuration change.
        MobclickAgent.onEvent(this, "openMyCloudList");
        ImmersiveHelper.from(this).setBackInterceptor(backHandler);
        // A new fragment is created only on first creation; after recreation the restored one is
        // reused. listFragment must be set before back handling runs.
        if (savedInstanceState != null) {
            listFragment = (CloudFileListFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        }
        if (listFragment == null) {
            // Built from the starting intent's extras.
            listFragment = CloudFileListFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.flContainer, listFragment)
                    .commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass call in the tracing agent's
     * hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CloudFileListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CloudFileListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CloudFileListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CloudFileListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CloudFileListActivity.class.getName());
        super.onStop();
    }
}
