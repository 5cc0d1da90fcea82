/*
 * Settings page for eye-protect mode: it shows whether the mode is on, toggles it, and lets the
 * user pick a protect duration from a time picker. All stored state sits behind EyesViewModel,
 * which each call reaches with the application context; the page only mirrors it in two text
 * views. The view model is created before initViews because the initial labels are read from it
 * there. Confirming a new duration while the mode is on restarts the shared EyeProtectTimer.
 */
package com.elnoren.mobile.main.branch;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.branch.viewmodel.EyesViewModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.common.util.ToastUtils2;
import support.mobile.app.eyes.timer.EyeProtectTimer;
import app.core.main.widget.dialog.TimePickerDialog;

import java.util.List;

@NBSInstrumented
public class EyesProtectActivity extends BaseActivity{

    public TextView durationText;
    public TextView eyeProtectStatusText;

    public CToolbar toolbar;
    public TimePickerDialog timePickerDialog;
    public EyesViewModel viewModel;
    public View protectTimeLayout;

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EyesProtectActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_eyes_protect_model);
        viewModel = ViewModelProviders.of(this).get(EyesViewModel.class);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting_youngster_model);
        toolbar.setOnActionClickListener(toolbarClickListener);

        protectTimeLayout = findViewById(R.id.rlSetTime);
        eyeProtectStatusText = findViewById(R.id.tvOpen);
        durationText = findViewById(R.id.tvArrow);

        protectTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showTimePicker();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The label names the action a tap will perform: "close" while the mode is on, "open"
        // while it is off.
        if (viewModel.isEyeProtectOn(getApplicationContext())) {
            eyeProtectStatusText.setText(R.string.setting_close_eye_protect);
        } else {
            eyeProtectStatusText.setText(R.string.setting_open_eye_protect);
        }

        eyeProtectStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // toggleEyeProtect returns the new state, so the label and toast follow what the
                // view model now holds rather than the old label.
                boolean open = viewModel.toggleEyeProtect(getApplicationContext());
                if (open) {
                    eyeProtectStatusText.setText(R.string.setting_close_eye_protect);
                    ToastUtils2.show(EyesProtectActivity.this, R.string.setting_open_eye_protect_tip);
                } else {
                    eyeProtectStatusText.setText(R.string.setting_open_eye_protect);
                    ToastUtils2.show(EyesProtectActivity.this, R.string.setting_close_eye_protect_tip);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A stored duration of 0 leaves the layout's default text in place; any other value is
        // shown as minutes, e.g. 50 becomes "50" followed by the minute string.
        int duration = viewModel.getProtectDuration(getApplicationContext());
        if (duration != 0) {
            durationText.setText(duration + getString(R.string.minute));
        }
    }

    /**
     * The dialog is built once and reused. Later opens only reset its selected index from the
     * stored value, so the options from the first getTimeList() call stay in use.
     */
    private void showTimePicker() {
        List<String> timeList = viewModel.getTimeList();
        int index = viewModel.getSelectedTimeIndex(getApplicationContext());
        if (timePickerDialog == null) {
            timePickerDialog = new TimePickerDialog.TimePickerBuilder(EyesProtectActivity.this)
                    .setTitle(getString(R.string.setting_time_set))
                    .setOptions(timeList)
                    .setSelectedIndex(index)
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            int value = timePickerDialog.getSelectedIndex();
                            viewModel.saveTimeIndex(getApplicationContext(), value);
                            // The label is computed from the index, not read from the option list:
                            // index 0 gives (0 + 4) * 10 = 40 minutes, and index 2 gives 60.
                            durationText.setText(((value + 4) * 10) + getString(R.string.minute));
                            if (viewModel.isEyeProtectOn(getApplicationContext())) {
                            	// 开启护眼模式时，需要重新计时
                                EyeProtectTimer.getInstance().restart();
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    })
                    .build();
        } else {
            timePickerDialog.setSelectedIndex(index);
        }

        timePickerDialog.show();
    }

    public CToolbar.ActionClickListener toolbarClickListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View v) {
            // Compares against the activity's toolbar field, not the listener's parameter; only
            // the left action is handled, and any other action does nothing.
            if (v == EyesProtectActivity.this.toolbar.getLeftAction()) {
                finish();
            }
        }
    };

    /**
     * Only delegates to the superclass; the reused time-picker dialog gets no cleanup of its own
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only wrap the superclass call in tracing hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode,EyesProtectActivity.class.getName());
        return super.onKeyDown(keyCode, event);

    }
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EyesProtectActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EyesProtectActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EyesProtectActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EyesProtectActivity.class.getName());
        super.onStop();
    }

}
