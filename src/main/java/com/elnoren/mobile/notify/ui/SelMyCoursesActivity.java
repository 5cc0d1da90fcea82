package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import core.app.module.notify.fragment.SelMyCoursesFragment;

/**
 * 选择我的课程页面
 */
@NBSInstrumented
public class SelMyCoursesActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends on the method's last line, so the traced
        // span covers layout inflation and the fragment commit.
        NBSTraceEngine.startTracing(SelMyCoursesActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_for_fragment);

        Bundle bundle = getIntent().getExtras();
        // Only on first creation. After recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a duplicate in ll_parent.
        if (savedInstanceState == null) {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            Fragment fragment = new SelMyCoursesFragment();
            // The launching intent's extras are passed through unchanged as the fragment's
            // arguments; with no extras this is null.
            fragment.setArguments(bundle);
            mFragmentTransaction.add(R.id.ll_parent, fragment);
            mFragmentTransaction.commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SelMyCoursesActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end calls bracket super, so the timed span is the framework callback.
        NBSAppInstrumentation.activityRestartBeginIns(SelMyCoursesActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SelMyCoursesActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SelMyCoursesActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SelMyCoursesActivity.class.getName());
        super.onStop();
    }
}
