/*
 * Hosts HomeGroupFragment with back enabled and passes back navigation to it. onCreate reuses a
 * fragment already in R.id.fragment_content or adds a new one, so contentFragment is set on both
 * paths before canGoBack or onBackPressed can use it. The other overrides only wrap the lifecycle
 * super calls with monitoring.
 */
package com.elnoren.mobile.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.app.core.ui.nav.BackNavigable;
import lib.app.mobile.group.home.HomeGroupFragment;

@NBSInstrumented
public class HomeGroupContainerActivity extends BaseActivity implements BackNavigable {

    public HomeGroupFragment contentFragment;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
                NBSTraceEngine.startTracing(HomeGroupContainerActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // These args reach only a newly created fragment. A restored fragment keeps the arguments
        // it was first given.
        Bundle args = new Bundle();
        args.putBoolean("backEnable", true);
        // The fragment is added only when none is present, so after a configuration
        // change the restored copy is reused.
        contentFragment = (HomeGroupFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (contentFragment == null) {
            contentFragment = HomeGroupFragment.newInstance(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_content, contentFragment)
                    .commit();
        }
                NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean canGoBack() {
        // BackNavigable callers get the fragment's own answer, since this activity keeps no back
        // state of its own.
        return contentFragment.canGoBack();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at the back press. The default activity handling runs
        // only when it returns false.
        if (!contentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Only adds a monitoring call before the normal key handling. The remaining
                // overrides likewise bracket their super calls.
                NBSActionInstrumentation.onKeyDownAction(keyCode,HomeGroupContainerActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HomeGroupContainerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HomeGroupContainerActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(HomeGroupContainerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HomeGroupContainerActivity.class.getName());
        super.onStop();
    }
}
