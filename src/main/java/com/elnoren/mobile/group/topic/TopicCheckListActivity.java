/*
 * Hosts a CheckListFragment built from the Intent extras. A static start helper copies a Bundle
 * into the launching Intent. A back press is offered to the fragment first and reaches the
 * superclass only when the fragment declines it. The remaining lifecycle overrides wrap the
 * superclass calls with NBS tracing hooks.
 */
package com.elnoren.mobile.group.topic;

import android.content.Context;
import android.content.Intent;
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
import common.core.feature.group.check.CheckListFragment;

/**
 * 参与情况列表
 */
@NBSInstrumented
public class TopicCheckListActivity extends BaseActivity {

    /**
     * Assigned in onCreate. onBackPressed dereferences it with no null check, so it must be set
     * before any back press reaches this activity.
     */
    public CheckListFragment checkFragment;
    public NBSTraceUnit traceUnit;

    @Override
    public void onBackPressed() {
        // A true return means the fragment consumed the key, so the activity stays open. Otherwise
        // the default back handling runs.
        if(checkFragment.onBackPressed()){
            return;
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TopicCheckListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_topic_check_list);

        checkFragment = CheckListFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, checkFragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The Bundle's entries become the Intent extras that onCreate later hands unchanged to
     * CheckListFragment.newInstance.
     */
    public static void start(Context context, Bundle b){
        Intent intent = new Intent(context, TopicCheckListActivity.class);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,TopicCheckListActivity.class.getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TopicCheckListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TopicCheckListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TopicCheckListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TopicCheckListActivity.class.getName());
        super.onStop();
    }
}
