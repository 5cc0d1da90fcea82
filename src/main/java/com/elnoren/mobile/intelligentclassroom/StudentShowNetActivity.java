/*
 * Shows, as soon as the activity is created, a dialog that cannot be cancelled; its one button
 * resets the shared PushParamsManager and closes the activity. Each lifecycle override wraps the
 * superclass call in tracing begin and end calls, so each phase is timed around the base behaviour
 * and the rest of the behaviour stays with BaseActivity.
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
public class StudentShowNetActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    /**
     * setCancelable(false) means neither back nor a tap outside closes the dialog, so the positive
     * button is the only way to leave it.
     */
    private void showExitDialog() {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.common_dialog_title);
        dialogBuilder.setMessage(R.string.ic_network_teacher_not_same);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.dialog_down_course_chapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The reset runs before finish() while the activity is still
                                // alive, and the singleton is given the application context, which
                                // outlives this activity.
                                PushParamsManager.getInstance(getApplicationContext()).reset();
                                finish();
                            }
                        });
        dialogBuilder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is recorded first, and the result comes from super, so default key handling,
        // including back, is unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, StudentShowNetActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base setup is part of the timed span, which
        // activityCreateEndIns closes after the dialog is shown.
        NBSTraceEngine.startTracing(StudentShowNetActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_live);

        ImmersiveHelper.with(this).setImmersive(false);
        // savedInstanceState is not checked, so the dialog appears every time the activity is
        // created, including when it is recreated.
        showExitDialog();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StudentShowNetActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StudentShowNetActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(StudentShowNetActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StudentShowNetActivity.class.getName());
        super.onStop();
    }
}
