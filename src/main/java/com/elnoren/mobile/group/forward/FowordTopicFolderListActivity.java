/*
 * Hosts a single FolderFragment, built from the launching Intent's extras, in the flContainer
 * view. A back press goes to the fragment first, and the screen closes only when the fragment does
 * not consume it. The remaining lifecycle overrides only wrap the superclass calls with NBS
 * tracing hooks.
 */
package com.elnoren.mobile.group.forward;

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
import common.core.feature.group.folder.FolderFragment;

/**
 * 帖子转发到指定文件夹
 */
@NBSInstrumented
public class FowordTopicFolderListActivity extends BaseActivity  {
    /**
     * Kept so onBackPressed can offer the key to the fragment. It is null until onCreate assigns
     * it, which is why onBackPressed checks for null.
     */
    public FolderFragment folderFragment;
    public NBSTraceUnit traceUnit;

    @Override
    public void onBackPressed() {
        // A true return means the fragment handled back itself, so the screen stays open.
        // Otherwise finish() closes the screen directly instead of calling super.onBackPressed.
        if (folderFragment != null && folderFragment.onBackPressed()) {
            return;
        } else {
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the fragment transaction is
        // committed, so the traced span covers layout inflation and fragment setup.
        NBSTraceEngine.startTracing(FowordTopicFolderListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);

        // All Intent extras pass through unchanged. If the Intent carried no extras, getExtras
        // returns null and that null is what newInstance receives.
        folderFragment = FolderFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, folderFragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,FowordTopicFolderListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FowordTopicFolderListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FowordTopicFolderListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FowordTopicFolderListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FowordTopicFolderListActivity.class.getName());
        super.onStop();
    }
}
