/*
 * A screen that shows a dialog offering to open the live floating window. The positive button
 * opens it through LiveHelper and closes the screen, and a tap on the root view or closing the
 * dialog also finishes the activity. The lifecycle overrides only wrap the superclass calls with
 * the instrumentation agent's hooks, calling begin hooks before super and end hooks after it.
 */
package com.elnoren.mobile.live;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import app.study.mobile.live.LiveHelper;

/**
 * 提示开启直播悬浮窗的页面
 */
@NBSInstrumented
public class OpenLiveActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns is the last statement, so
        // the whole setup is bracketed.
        NBSTraceEngine.startTracing(OpenLiveActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_live);
        ImmersiveHelper.with(this).setDarkStatusBar(false);
        // A tap anywhere on the root view finishes the activity. The enter and exit calls bracket
        // the click for the agent.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.live_open_float_window);
        builder.setMessage(R.string.live_float_view_tip);
        // Closing the dialog by any path finishes the activity, so the screen does not stay open
        // without its dialog.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                finish();
            }
        });
        // The float window is opened with this activity as context before finish is called.
        builder.setPositiveButton(R.string.live_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                LiveHelper.openFloatWindow(OpenLiveActivity.this);
                finish();
            }
        });
        builder.show();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the agent, then leaves handling to the superclass, so its
        // result is returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, OpenLiveActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OpenLiveActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OpenLiveActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OpenLiveActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OpenLiveActivity.class.getName());
        super.onStop();
    }
}
