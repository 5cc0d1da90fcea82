/*
 * Lets the user set how long a topic discussion stays open and whether replies are blocked, then
 * returns both values to the calling activity. launch starts it for a result; onCreate reads
 * "time" and "noAllowReply" from the extras, builds the views and wires the listeners. The time
 * picker and the reply switch update the two fields, refreshTimeText shows the duration, and
 * onBackPressed returns both values under the same keys. The lifecycle overrides wrap the
 * framework calls in performance-tracing hooks.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import com.elnoren.core.BaseActivity;
import app.common.mobile.discussion.widget.TimePickerDialog;

/**
 * The time field holds a duration in milliseconds, where 0 or a negative value means the
 * discussion is ended by hand; noAllowReply is 1 when replies are blocked and 0 otherwise.
 */
@NBSInstrumented
public class TopicDiscussionSettingActivity extends BaseActivity {
    // 结束时间
    public long time;
    // 是否禁止回复
    public int noAllowReply;
    public CToolbar toolbar;
    public TextView timeSignView;
    public SwitchButton replySwitch;

    /**
     * The left toolbar action goes through onBackPressed, so the result is set the same way as
     * with the back key.
     */
    public CToolbar.ActionClickListener actionListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View action) {
            if (action == TopicDiscussionSettingActivity.this.toolbar.getLeftAction()) {
                onBackPressed();
            }
        }
    };

    /**
     * Extras are added only when data is non-null, but onCreate finishes at once if the intent
     * carries no extras, so callers need to pass a bundle.
     */
    public static void launch(Activity activity,
                              @Nullable Bundle data,
                              int requestCode) {
        Intent intent = new Intent(activity, TopicDiscussionSettingActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TopicDiscussionSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_discussion_setting);

        // With no extras the activity closes without calling setResult, so the caller gets the
        // default RESULT_CANCELED; the create trace is still closed on this early exit.
        if (!readIntentExtras()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // initViews must run first, because refreshTimeText in initTitleBar and the listeners in
        // initListener use the views it looks up.
        initViews();
        initTitleBar();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initListener() {
        toolbar.setOnActionClickListener(actionListener);
        timeSignView.setOnClickListener(new TimeSignClickListener());
    }

    @NBSInstrumented
    public class TimeSignClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            // The listener is only attached to this view, but the id check keeps it inert if it is
            // reused elsewhere.
            if (id == R.id.tvSetTimeSign) {
                showTimePicker();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    private void showTimePicker() {
        TimePickerDialog dialog = new TimePickerDialog(this);
        dialog.setTimePickerListener(new TimePickerDialog.TimePickerListener() {
            @Override
            public void onTimeSelected(int day, int hour, int minute) {
                int time;
                // 第一项表示手动结束，其余项从 0 天开始
                if (day == 0) {
                    time = -1;
                } else {
                    // Index 1 means zero days, so day=2, hour=3, minute=15 gives 86400000 +
                    // 10800000 + 900000 = 98100000 ms.
                    time = (day - 1) * 24 * 60 * 60 * 1000 + hour * 60 * 60 * 1000
                            + minute * 60 * 1000;
                }
                TopicDiscussionSettingActivity.this.time = time;
                refreshTimeText();
            }

            @Override
            public void onDismiss() {

            }
        });
        // Hands the current duration to the dialog before showing it.
        dialog.setDefaultTime(time);
        dialog.showPicker();
    }

    private void initViews() {
        toolbar = findViewById(R.id.titleBar);
        timeSignView = findViewById(R.id.tvSetTimeSign);
        replySwitch = findViewById(R.id.reply_switch_button);
        // The switch is checked before its listener is attached, so restoring the incoming value
        // does not trigger setNoAllowReply.
        if (noAllowReply == 1) {
            replySwitch.setChecked(true);
        }

        replySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNoAllowReply(isChecked);
            }
        });
    }

    private void initTitleBar() {
        toolbar.getTitleView().setText(R.string.setting);
        refreshTimeText();
    }

    public void refreshTimeText() {
        // Covers both the -1 from the picker and the 0 default from the extras.
        if (time <= 0) {
            timeSignView.setText(R.string.stop_by_self);
        } else {
            long day = 0;
            if (time >= 24 * 60 * 60 * 1000) {
                day = time / (24 * 60 * 60 * 1000);
            }
            // Splits the milliseconds into parts: 98100000 gives 1 day, a remainder of 11700000,
            // then 3 hours, then a remainder of 900000, which is 15 minutes.
            long left = time % (24 * 60 * 60 * 1000);
            long hour = 0;
            if (left >= 60 * 60 * 1000) {
                hour = left / (60 * 60 * 1000);
            }
            left = left % (60 * 60 * 1000);
            long minute = 0;
            if (left >= 60 * 1000) {
                minute = left / (60 * 1000);
            }
            // Zero parts are left out, so a positive duration under one minute produces empty
            // text.
            String timeTxt = "";
            if (day > 0) {
                timeTxt += day + getString(R.string.persioninfo_userflower_day);
            }
            if (hour > 0) {
                timeTxt += hour + getString(R.string.persioninfo_userflower_hour);
            }
            if (minute > 0) {
                timeTxt += minute + getString(R.string.persioninfo_userflower_min);
            }
            timeSignView.setText(timeTxt);
        }
    }

    private void setNoAllowReply(boolean noAllowReply) {
        if (noAllowReply == true) {
            this.noAllowReply = 1;
        } else {
            this.noAllowReply = 0;
        }

    }

    private boolean readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        // Missing keys fall back to 0, meaning manual end and replies allowed.
        time = bundle.getLong("time", 0);
        noAllowReply = bundle.getInt("noAllowReply", 0);

        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("time", time);
        intent.putExtra("noAllowReply", noAllowReply);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only records the key press for tracing; handling is left to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, TopicDiscussionSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TopicDiscussionSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TopicDiscussionSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TopicDiscussionSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TopicDiscussionSettingActivity.class.getName());
        super.onStop();
    }
}
