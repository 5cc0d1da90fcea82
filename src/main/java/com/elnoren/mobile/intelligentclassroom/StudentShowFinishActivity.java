/*
 * Confirms whether to end a running screen push: onCreate loads the layout and immediately opens a
 * non-cancelable dialog. Cancel calls PushParamsManager.resumePush and the end button calls
 * stopPush, and both then finish the activity, so the dialog's answer is the activity's whole job.
 */
package com.elnoren.mobile.intelligentclassroom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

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
import app.core.feature.live.PushParamsManager;

@NBSInstrumented
public class StudentShowFinishActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(StudentShowFinishActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_live);
        ImmersiveHelper.with(this).setImmersive(false);
        showFinishConfirmDialog();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void showFinishConfirmDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(R.string.ic_show_finish3);
        // Not cancelable, so taps outside the dialog and the back key do not close it; one of the
        // two buttons has to be pressed.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before finish so its window is not left attached to a
                // finishing activity.
                dialog.dismiss();
                PushParamsManager.getInstance(StudentShowFinishActivity.this).resumePush();
                finish();
            }
        });
        builder.setPositiveButton(R.string.mission_end, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // getInstance takes this activity as its context, the same way StudentShowActivity
                // calls it before startPush.
                PushParamsManager.getInstance(StudentShowFinishActivity.this).stopPush();
                finish();
            }
        });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, StudentShowFinishActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StudentShowFinishActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StudentShowFinishActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StudentShowFinishActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StudentShowFinishActivity.class.getName());
        super.onStop();
    }
}
