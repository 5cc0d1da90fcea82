/*
 * Hosts BuildSubjectFolderFragment for creating a subject folder. launch nests the folder Resource
 * in a Bundle under folderResource and stores that Bundle as the args extra. onCreate takes the
 * same Bundle back out and sets it, unchanged, as the fragment's arguments, so the fragment reads
 * folderResource itself. The lifecycle overrides only report to the NBS instrumentation agent
 * around the superclass calls.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.app.main.resource.folder.BuildSubjectFolderFragment;

/**
 * 新建主题文件夹
 */
@NBSInstrumented
public class BuildSubjectFolderActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    /**
     * Nesting the Resource in its own Bundle lets onCreate hand that Bundle to the fragment as its
     * arguments without copying any fields.
     */
    public static void launch(Context context, Resource folderResource) {
        Intent intent = new Intent(context, BuildSubjectFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("folderResource", folderResource);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation falls inside the traced span.
        NBSTraceEngine.startTracing(BuildSubjectFolderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // Returns null when the activity was started without the args extra, and the fragment then
        // receives null arguments.
        Bundle bundle = getIntent().getBundleExtra("args");
        // The fragment instance is created before the saved-state check, so on recreation it is
        // built and then left unused.
        Fragment fragment = new BuildSubjectFolderFragment();
        fragment.setArguments(bundle);
        // The fragment is added only on a fresh start; on recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, fragment).commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BuildSubjectFolderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BuildSubjectFolderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BuildSubjectFolderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BuildSubjectFolderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The agent's state monitor is notified before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(BuildSubjectFolderActivity.class.getName());
        super.onStop();
    }

}
