/*
 * Shows the stored time limit in minutes and lets the user change it from a picker dialog, with
 * YoungsterViewModel doing all reading and storing of the value. onCreate gets the view model,
 * sets the layout, builds the ViewHolder and shows the current value. Tapping the set-time row
 * opens the picker, whose confirm handler saves the chosen index and rewrites the label. The
 * toolbar's left action closes the screen, and the lifecycle overrides add NBS instrumentation
 * around the platform calls.
 */
package com.elnoren.mobile.main.branch.ui;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.branch.viewmodel.YoungsterViewModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import app.core.main.widget.dialog.TimePickerDialog;

import java.util.List;

@NBSInstrumented
public class YoungsterActivity extends BaseActivity implements View.OnClickListener {
    public ViewHolder views;
    public TimePickerDialog timePicker;
    public YoungsterViewModel viewModel;
    public NBSTraceUnit traceUnit;

    /**
     * Only the toolbar's left action is handled; taps on any other action do nothing.
     */
    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View action) {
            if (action == views.toolbar.getLeftAction()) {
                finish();
            }
        }
    };

    /**
     * Shows the stored value at start-up with a literal suffix appended to the number, whereas the
     * confirm handler builds its label from the R.string.minute resource.
     */
    private void updateTimeText() {
        int minutes = viewModel.getSavedMinutes(this);
        views.timeText.setText(minutes + "分钟");
    }

    private void initViews() {
        // ViewHolder looks its views up through the activity, so it must be created after
        // setContentView.
        views       = new ViewHolder(this);
        views.toolbar = (CToolbar) findViewById(R.id.toolbar);
        views.toolbar.setTitle(R.string.setting_youngster_model);
        views.toolbar.setOnActionClickListener(toolbarListener);
        views.setTimeView.setOnClickListener(this);
    }

    private void showTimePicker() {
        // The stored index is read on every open, so a reused dialog starts at the stored choice.
        List<String> options    = viewModel.getTimeOptions();
        int selectIndex         = viewModel.getSelectedTimeIndex(getApplicationContext());

        // The dialog is built once and kept; later opens only reset its selected index, so the
        // options list stays the one fetched on the first open.
        if (timePicker == null) {
            timePicker    = new TimePickerDialog.TimePickerBuilder(this)
                    .setTitle(getString(R.string.setting_time))
                    .setOptions(options)
                    .setSelectedIndex(selectIndex)
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // The index is saved first and then converted to minutes by the view
                            // model, so the label shows the value that was stored.
                            int index   = timePicker.getSelectedIndex();
                            viewModel.saveTimeIndex(getApplicationContext(), index);
                            int minute  = viewModel.getMinutes(index);
                            views.timeText.setText(minute + getString(R.string.minute));
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    })
                    .build();
        } else {
            timePicker.setSelectedIndex(selectIndex);
        }


        timePicker.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(YoungsterActivity.class.getName());
        super.onCreate(savedInstanceState);
        // updateTimeText runs last because it needs both the view model and views.timeText.
        viewModel = ViewModelProviders.of(this).get(YoungsterViewModel.class);
        setContentView(R.layout.activity_youngster);
        initViews();
        updateTimeText();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == views.setTimeView) {
            showTimePicker();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Holds the screen's views, looked up once by ID in the constructor; a lookup yields null if
     * the current layout has no view with that ID.
     */
    public static class ViewHolder {
        public Button quitGroupButton;
        public CToolbar toolbar;
        public ImageView youngsterImage;
        public TextView openStatusText;
        public TextView timeText;
        public Group notOpenGroup;
        public View setTimeView;

        public ViewHolder(Activity activity) {
            toolbar         = activity.findViewById(R.id.toolbar);
            youngsterImage  = activity.findViewById(R.id.ivYoungster);
            openStatusText  = activity.findViewById(R.id.tvOpenStatus);
            timeText        = activity.findViewById(R.id.tvTime);
            quitGroupButton = activity.findViewById(R.id.btnQuitGroup);
            notOpenGroup    = activity.findViewById(R.id.vGroupYoungsterNotOpen);
            setTimeView     = activity.findViewById(R.id.vgSetTime);
        }
    }

    /**
     * This and the remaining overrides only add NBS tracing calls around the platform's own
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, YoungsterActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(YoungsterActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(YoungsterActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(YoungsterActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(YoungsterActivity.class.getName());
        super.onStop();
    }
}
