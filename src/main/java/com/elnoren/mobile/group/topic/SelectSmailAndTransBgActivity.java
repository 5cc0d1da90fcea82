/*
 * Lets the user pick a smiley and returns its rid to the caller through setResult. The screen
 * hosts a ContentFragment in rlContainer. Tapping the back label or the mainContainer view routes
 * to onBackPressed, so on those paths no rid is sent back. onPause suppresses the transition
 * animation. The other lifecycle overrides only wrap the superclass calls with NBS tracing hooks.
 */
package com.elnoren.mobile.group.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import common.core.feature.group.smile.SmileListener;
import common.core.feature.chat.emoji.ContentFragment;

@NBSInstrumented
public class SelectSmailAndTransBgActivity extends BaseActivity {

    /**
     * Replaced with a new instance on each onCreate, so the click listener is always attached to
     * the fragment that initContentFragment adds.
     */
    public ContentFragment contentFragment;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SelectSmailAndTransBgActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_smail_and_transbg);
        // Both views share the same listener class, so a click on mainContainer behaves the same
        // as a click on the back label.
        findViewById(R.id.tvBack).setOnClickListener(new BackClickListener());
        findViewById(R.id.mainContainer).setOnClickListener(new BackClickListener());
        initContentFragment();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onPause() {
        // Passing 0 for both the enter and exit animation replaces the pending transition with
        // none, so the screen closes without the default animation.
        this.overridePendingTransition(0, 0);
        super.onPause();
    }

    private void initContentFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("noDel", 1);             //不需要底部del图片
        contentFragment = ContentFragment.newInstance(bundle);
        // Any smiley click ends the screen at once. Only the smiley's int rid leaves this
        // activity, not the Smile object.
        contentFragment.setOnSmileClickListener(new SmileListener() {
            @Override
            public void onSmileClick(SmileUtils.Smile smile) {
                finishWithRid(smile.rid);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.rlContainer, contentFragment).commit();
    }

    /**
     * RESULT_OK is set only on this path. The caller reads the int extra "rid" in its
     * activity-result callback; the back paths never set this extra.
     */
    private void finishWithRid(int rid){
        Intent intent = new Intent();
        intent.putExtra("rid",rid);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Handles only tvBack and mainContainer. Clicks on any other view id do nothing but are still
     * bracketed by the enter and exit tracing calls.
     */
    @NBSInstrumented
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.tvBack) {
                onBackPressed();

            } else if (id == R.id.mainContainer) {
                onBackPressed();

            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,SelectSmailAndTransBgActivity.class.getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SelectSmailAndTransBgActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SelectSmailAndTransBgActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SelectSmailAndTransBgActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SelectSmailAndTransBgActivity.class.getName());
        super.onStop();
    }
}
