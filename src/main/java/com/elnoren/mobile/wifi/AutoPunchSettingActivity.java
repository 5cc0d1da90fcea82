/*
 * Shows the automatic punch settings screen for an AttendanceRules object passed in the launching
 * intent under ATTENDANCE_RULES_KEY. The same rules object feeds two PunchTimeSettingLayout views.
 * One is put in work mode and refreshed with its work views; the other is put in off-work mode and
 * refreshed with its off-work views. The screen's only control is a back button, and the remaining
 * methods wrap the lifecycle callbacks with instrumentation calls.
 */
package com.elnoren.mobile.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.AttendanceRules;
import com.elnoren.mobile.wifi.widget.PunchTimeSettingLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

@NBSInstrumented
public class AutoPunchSettingActivity extends BaseActivity {

    /**
     * Intent extra key that callers must use for the AttendanceRules parcelable. When the extra is
     * absent, getParcelableExtra returns null, and that null is passed on to both layouts.
     */
    public static final String ATTENDANCE_RULES_KEY = "attendanceRules";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AutoPunchSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autopunch_settings);

        // Runs after setContentView because both init methods look up views that only exist once
        // the layout is inflated.
        initViews();

        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        Intent intent = getIntent();
        AttendanceRules attendanceRules = intent.getParcelableExtra(ATTENDANCE_RULES_KEY);

        PunchTimeSettingLayout workLayout = findViewById(R.id.punchCardLayout);
        PunchTimeSettingLayout offWorkLayout = findViewById(R.id.punchAfterWorkLayout);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.setting));

        // setRules and setWorkMode return the layout for chaining. The rules and mode are set
        // before the update call, which comes last in each chain.
        workLayout.setRules(attendanceRules)
                .setWorkMode(true)
                .updateWorkViews();

        offWorkLayout.setRules(attendanceRules)
                .setWorkMode(false)
                .updateOffWorkViews();
    }

    private void initListener() {
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Leaves through onBackPressed, the same path the system back key takes.
                AutoPunchSettingActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AutoPunchSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    public NBSTraceUnit _nbs_trace;


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AutoPunchSettingActivity.class.getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AutoPunchSettingActivity.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AutoPunchSettingActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AutoPunchSettingActivity.class.getName());
        super.onStop();

    }
}
