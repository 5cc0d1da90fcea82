/*
 * Hosts ResSubjectFragment in a plain container layout. The static launchers build an intent whose
 * extras carry "from" and either a "toolBar" int or a "folderKey" string. onCreate passes those
 * extras unchanged to the fragment as its arguments, so the keys written here are the ones the
 * fragment receives. The lifecycle overrides only add NetworkBench reporting around the super
 * calls.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import lib.study.app.resource.ResSubjectFragment;

/**
 * 资料库分类
 */
@NBSInstrumented
public class ResSubjectActivity extends BaseActivity {

    /**
     * Declared for the instrumentation agent; nothing in this class reads or writes it.
     */
    public NBSTraceUnit traceUnit;

    public static void launch(Context context) {
        // Default launch with no "from" value and toolbar mode 1.
        launchWithToolbar(context, null, 1);
    }

    public static void launchWithToolbar(Context context, String from, int toolbar) {
        Intent intent = new Intent(context, ResSubjectActivity.class);
        Bundle bundle = new Bundle();
        // Stored under "toolBar"; from may be null and is stored as a null string entry.
        bundle.putInt("toolBar", toolbar);
        bundle.putString("from", from);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Puts no "toolBar" entry in the bundle, so the fragment sees that key as absent, unlike the
     * two launchers above.
     */
    public static void launchWithFolder(Activity activity, String from, String folderKey) {
        Intent intent = new Intent(activity, ResSubjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("folderKey", folderKey);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super so the whole creation is timed; activityCreateEndIns closes
        // it at the end of onCreate.
        NBSTraceEngine.startTracing(ResSubjectActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        if (savedInstanceState == null) {
            Fragment fragment = ResSubjectFragment.newInstance();
            // The fragment is added only on first creation; after a restore the fragment
            // manager brings back the existing one.
            fragment.setArguments(getIntent().getExtras());
            // Passes the whole intent extras bundle, which may be null if the activity was started
            // without extras. The transaction is committed asynchronously into R.id.fl_container.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override and the lifecycle overrides below only report to the NetworkBench agent
        // around the super call.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ResSubjectActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Begin and end reports bracket super so the agent can time the restart.
        NBSAppInstrumentation.activityRestartBeginIns(ResSubjectActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ResSubjectActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor before super.
        NBSApplicationStateMonitor.getInstance().activityStarted(ResSubjectActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ResSubjectActivity.class.getName());
        super.onStop();
    }
} // end class ResSubjectActivity
