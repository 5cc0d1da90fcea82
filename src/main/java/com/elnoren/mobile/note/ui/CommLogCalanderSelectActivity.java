/*
 * Lets the user pick a start date and an end date with a year-month-day wheel picker, then
 * forwards both to ShareCommonLogListActivity. Tapping the start or end row opens a picker whose
 * allowed range is narrowed by the date already chosen on the other side. Each selection is stored
 * in startTime or endTime and shown in its row. Every picker dismissal rechecks both fields and
 * enables the OK view only when both are set. OK copies the launch extras, adds the two dates and
 * starts the list screen, and this screen stays open.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@NBSInstrumented
public class CommLogCalanderSelectActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public RelativeLayout endLayout;
    public TextView endTimeView;
    /**
     * Null until picked. Once set, it is the upper bound of the start picker.
     */
    public Date endTime;
    public TextView okView;
    public RelativeLayout startLayout;
    public TextView startTimeView;
    /**
     * Null until picked. Once set, it is the lower bound of the end picker.
     */
    public Date startTime;
    public NBSTraceUnit traceUnit;
    public TextView titleView;

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.startTimeView = (TextView) findViewById(R.id.tv_startTime);
        this.endTimeView = (TextView) findViewById(R.id.tv_endTime);
        this.okView = (TextView) findViewById(R.id.tv_ok);
        this.startLayout = (RelativeLayout) findViewById(R.id.rl_start);
        this.endLayout = (RelativeLayout) findViewById(R.id.rl_end);
        this.backButton.setOnClickListener(this);
        this.okView.setOnClickListener(this);
        this.startLayout.setOnClickListener(this);
        this.endLayout.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so OK is switched off only after its listener
        // is set. This background marks the disabled state.
        this.okView.setClickable(false);
        this.okView.setBackgroundResource(R.drawable.bg_circular_bead_ffcdcdcd);
    }

    private void showDatePicker(final boolean isStart) {
        // instance is the picker's lower bound and defaults to 1 January 2015, since Calendar
        // months start at 0. endCalendar is the upper bound and defaults to the current time.
        Calendar instance = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        instance.set(2015, 0, 1);
        // For example, with endTime 5 May 2021 the start picker ranges from 1 Jan 2015 to 5 May
        // 2021. With startTime 10 Mar 2020 the end picker ranges from 10 Mar 2020 to now.
        if (isStart) {
            Date date = this.endTime;
            if (date != null) {
                endCalendar.setTime(date);
            }
        } else {
            Date date = this.startTime;
            if (date != null) {
                instance.setTime(date);
            }
        }
        // The wheel opens on the upper bound through setDate(endCalendar). The start picker
        // therefore opens on the chosen end date, or today, and the end picker always opens on
        // today.
        BasePickerView picker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // Selected dates are shown with a year, month, day pattern using Chinese unit
                // characters, and the row text switches to the selected colour.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                if (isStart) {
                    CommLogCalanderSelectActivity.this.startTime = date;
                    CommLogCalanderSelectActivity.this.startTimeView.setText(simpleDateFormat.format(date));
                    CommLogCalanderSelectActivity.this.startTimeView.setTextColor(-16737793);
                    return;
                }
                // The end branch mirrors the start branch: it stores the date and updates the end
                // row.
                CommLogCalanderSelectActivity.this.endTime = date;
                CommLogCalanderSelectActivity.this.endTimeView.setText(simpleDateFormat.format(date));
                CommLogCalanderSelectActivity.this.endTimeView.setTextColor(-16737793);
            }
        }).setOutSideCancelable(true).setRangDate(instance, endCalendar).setDate(endCalendar).isCyclic(false).isCenterLabel(false).isDialog(false).setContentSize(17).setTitleText(getResources().getString(R.string.choose_year)).setTitleColor(getResources().getColor(R.color.color_333333)).setType(TimePickerView.Type.YEAR_MONTH_DAY).setSubmitColor(getResources().getColor(R.color.elnoren_blue)).setCancelColor(getResources().getColor(R.color.elnoren_blue)).build();
        // Enable the confirm button only when both dates are chosen
        picker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object obj) {
                // This runs on every dismissal, including an outside tap or cancel. The OK state
                // therefore follows the fields even when nothing new was picked.
                if (CommLogCalanderSelectActivity.this.startTime != null && CommLogCalanderSelectActivity.this.endTime != null) {
                    CommLogCalanderSelectActivity.this.okView.setClickable(true);
                    CommLogCalanderSelectActivity.this.okView.setBackgroundResource(R.drawable.bg_circular_bead_ff0099ff);
                    return;
                }
                CommLogCalanderSelectActivity.this.okView.setClickable(false);
                CommLogCalanderSelectActivity.this.okView.setBackgroundResource(R.drawable.bg_circular_bead_ffcdcdcd);
            }
        });
        picker.show();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view == this.backButton) {
            // Back closes only this screen and passes no result.
            finish();
        } else if (view == this.startLayout) {
            showDatePicker(true);
        } else if (view == this.endLayout) {
            showDatePicker(false);
        } else if (view == this.okView) {
            // If the launch intent had no extras, a new Bundle is used. The two Date values are
            // put in as Serializable, and this activity is not finished, so it remains beneath the
            // list screen.
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putSerializable("startTime", this.startTime);
            extras.putSerializable("endTime", this.endTime);
            Intent intent = new Intent(this, ShareCommonLogListActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        NBSTraceEngine.startTracing(CommLogCalanderSelectActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_commonlog_calander_select);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CommLogCalanderSelectActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CommLogCalanderSelectActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CommLogCalanderSelectActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CommLogCalanderSelectActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CommLogCalanderSelectActivity.class.getName());
        super.onStop();
    }
}
