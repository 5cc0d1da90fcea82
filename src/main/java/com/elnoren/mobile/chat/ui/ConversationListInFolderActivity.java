/*
 * Hosts a conversation-list fragment in one container and passes the launching intent's extras to
 * it as the fragment's arguments. It also records an analytics event each time the screen is
 * created. When the activity is recreated, the fragment manager has already restored a fragment
 * into the container. In that case the restored fragment is kept in folderFragment and the freshly
 * built one is dropped. The other overrides only wrap the parent's lifecycle and key handling in
 * tracing calls named after this class.
 */
package com.elnoren.mobile.chat.ui;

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
import com.umeng.analytics.MobclickAgent;

import com.elnoren.core.BaseActivity;
import shared.mobile.app.chat.ui.ConversationListFragment;

/*
 * 点击功能文件夹,打开列表.
 */
@NBSInstrumented
public class ConversationListInFolderActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * After onCreate this points at the fragment actually shown in the container, which is the
     * restored one when there was saved state.
     */
    public Fragment folderFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ConversationListInFolderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        try {
            folderFragment = new ConversationListFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the fragment could not be built, the screen closes at once, and the create-end trace
        // call is still made before returning so that the traced span is closed.
        if (folderFragment == null) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // The extras may be null when the intent carries none, and the fragment's arguments are
        // then set to null.
        Bundle bundle = this.getIntent().getExtras();
        folderFragment.setArguments(bundle);
        // A new fragment is added only when none has been restored into the container.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (restored != null) {
            folderFragment = restored;
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, folderFragment).commit();
        }

        // The event is sent on every onCreate, including when the activity is recreated after a
        // configuration change.
        MobclickAgent.onEvent(this, "openMessageFolder");

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ConversationListInFolderActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ConversationListInFolderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ConversationListInFolderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ConversationListInFolderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,ConversationListInFolderActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }
}
