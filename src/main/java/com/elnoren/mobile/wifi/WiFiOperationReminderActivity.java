/*
 * An activity screen for adding or editing a WiFi-related reminder. It looks up an existing record
 * by the "remindId" extra, shows its hour and minute on two wheels, and lets the user pick one of
 * two reminder types and choose repeat days in WiFiReminderCycleActivity. The fields hour, minute,
 * title, remindType, repeat and mList hold the user's choices between callbacks. On Done,
 * saveRemind builds a RemindInfo, inserts it and a RemindConfig if it is new, schedules alarms for
 * each chosen day, writes the records back and closes the screen.
 */
package com.elnoren.mobile.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.RemindConfig;
import com.elnoren.mobile.wifi.bean.RemindInfo;
import com.elnoren.mobile.wifi.bean.WeekBean;
import com.elnoren.pickerview.TextPickerView;
import com.elnoren.pickerview.lib.WheelView;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

import common.app.mobile.wifi.util.DateUtils2;
import core.common.mobile.wifi.db.ReminderDao;
import core.common.mobile.wifi.util.AlarmScheduler;
import core.common.mobile.wifi.util.OnSingleClickListener;
import core.common.mobile.wifi.util.RepeatHelper;
import core.common.widget.picker.WheelTimePicker;
import lib.common.util.StringUtils2;
import note.image.upload.CollectionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The lifecycle overrides at the end of the class call the NBS instrumentation hooks around each
 * super call.
 */
@NBSInstrumented
/**
 * Function:WFI打卡提醒设置
 */

public class WiFiOperationReminderActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Passed to startActivityForResult in openCycleSelector and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_CYCLE = 4369;
    public RelativeLayout reminderLayout, repeatLayout;
    public TextView remindTypeText, repeatText;
    public Button rightButton;
    public List<String> pickerOptions = new ArrayList<>();
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public String title;
    /**
     * The wheel listener keeps hour and minute current. remindType is 0 when the title equals the
     * punch-remind text and 1 otherwise.
     */
    public int hour, minute, remindType;
    /**
     * Holds the working-day text, the every-day text, or a comma-separated list of week flags that
     * saveRemind splits and scheduleAlarms parses as integers.
     */
    public String repeat;
    public String puid;
    public TextView titleText;
    public RemindInfo remindInfo;
    /**
     * Stays empty until the cycle screen is opened or returns a result; openCycleSelector rebuilds
     * it from repeat only while it is empty.
     */
    public List<WeekBean> mList = new ArrayList<>();
    public NBSTraceUnit traceUnit;
    /**
     * Derives the extra alarm ids for days after the first; for remind id 12, flags 2 to 7 get ids
     * 12000 to 12005.
     */
    public static final int ID_MULTIPLIER = 1000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WiFiOperationReminderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_operation_reminder);
        initViews();
        initPickers();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tvTitle);
        // When the extra is missing, the id defaults to 0. A null remindInfo puts the whole screen
        // in add mode.
        long id = getIntent().getLongExtra("remindId", 0L);
        remindInfo = ReminderDao.getInstance(getContext().getApplicationContext()).queryRemind(id);

        // Copied into every new record by buildRemindInfo.
        puid = AccountManager.getInstance().getAccount().getPuid();

        repeatText = (TextView) findViewById(R.id.repeatTv);
        remindTypeText = (TextView) findViewById(R.id.remindTypeTv);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getResources().getString(R.string.commen_done));
        rightButton.setTextColor(getResources().getColor(R.color.elnoren_blue));
        reminderLayout = (RelativeLayout) findViewById(R.id.reminderLayout);
        repeatLayout = (RelativeLayout) findViewById(R.id.repeatLayout);

        hourWheel = (WheelView) findViewById(R.id.hour);
        minuteWheel = (WheelView) findViewById(R.id.min);
    }

    private void initPickers() {
        // 17 is the value of Gravity.CENTER, used here for the hour, minute and label text.
        WheelTimePicker picker = new WheelTimePicker(hourWheel, minuteWheel);
        picker.setCyclic(Boolean.valueOf(false));
        picker.setHourGravity(17);
        picker.setMinuteGravity(17);
        picker.setLabelGravity(17);
        picker.setLabelEnabled(true);
        picker.setLabels("  ", " ");
        picker.setCenterTextSize(40);
        picker.setOuterTextSize(30);

        // New reminders start at the current hour and minute.
        int[] hourAndMin = DateUtils2.getCurrentHourAndMinute();
        titleText.setText(getResources().getString(R.string.wifi_add_remind));
        // In add mode, the title starts as whatever text the layout gives the type label.
        title = remindTypeText.getText().toString();
        repeat = getContext().getResources().getString(R.string.working_day_text);
        repeatText.setText(RepeatHelper.getRepeatText(getContext(), ""));
        if (remindInfo != null) {
            titleText.setText(getResources().getString(R.string.wifi_edit_remind));
            title = remindInfo.getTitle();
            remindTypeText.setText(title);
            remindType = remindInfo.getRemindType();
            repeat = remindInfo.getRepeat();
            repeatText.setText(RepeatHelper.getRepeatText(getContext(), remindInfo.getRepeat()));
            // The formatted time must have integer hour and minute parts around a colon; for
            // example, "08:30" gives 8 and 30.
            String time = DateUtils2.formatHourMinute(remindInfo.getRemindTime());
            String[] array = time.split(":");

            hourAndMin[0] = Integer.parseInt(array[0]);
            hourAndMin[1] = Integer.parseInt(array[1]);
        }
        // Seeding the fields means saving without touching the wheels still stores the displayed
        // time.
        hour = hourAndMin[0];
        minute = hourAndMin[1];
        picker.setTime(hourAndMin[0], hourAndMin[1]);

        picker.setOnTimeChangedListener(new WheelTimePicker.OnTimeChangedListener() {
            @Override
            public void onMinuteChanged(int value) {
                minute = value;
            }

            @Override
            public void onHourChanged(int value) {
                hour = value;
            }
        });
    }

    private void initListener() {
        reminderLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        // The back button only finishes the screen, so no changes are saved.
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rightButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Saving is only triggered through OnSingleClickListener.onSingleClick, not a
                // plain onClick.
                saveRemind();
            }
        });
    }

    private void showTypePicker() {
        // The type is recomputed from the current title so the picker preselects the matching row,
        // since position 0 is the punch-remind option and position 1 the after-work option.
        remindType = !StringUtils2.isEmpty(title) && title.equals(getContext().getResources().getString(R.string.punch_remind)) ? 0 : 1;

        new TextPickerView.Builder(WiFiOperationReminderActivity.this, new TextPickerView.OnTextSelectListener() {
            @Override
            public void onTextSelect(String selectText, int position) {
                // An empty selection leaves the title, type and label unchanged.
                if (!StringUtils2.isEmpty(selectText)) {
                    title = selectText;
                    remindType = !StringUtils2.isEmpty(title) && title.equals(getContext().getResources().getString(R.string.punch_remind)) ? 0 : 1;
                    remindTypeText.setText(title);
                }
            }
        })
                .setCyclic(false)
                .setSelectedPosition(remindType)
                .setLineSpacingMultiplier(2.0F)
                .setCancelable(false)
                .setOutsideCancelable(false)
                .setSubmitColor(getResources().getColor(R.color.elnoren_blue))
                .setCancelColor(getResources().getColor(R.color.elnoren_blue))
                .setGravity(Gravity.CENTER)
                .setItems(getPickerOptions())
                .build()
                .show();
    }

    private List<String> getPickerOptions() {
        // Clearing first stops repeated openings from piling up entries. The add order fixes which
        // option sits at position 0 and which at 1.
        pickerOptions.clear();
        pickerOptions.add(getResources().getString(R.string.punch_remind));
        pickerOptions.add(getResources().getString(R.string.after_work_remind));

        return pickerOptions;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks are dispatched by comparing view identity with the two row layouts.
        if (v == reminderLayout) {
            showTypePicker();
        } else if (v == repeatLayout) {
            openCycleSelector();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void openCycleSelector() {
        Intent intent = new Intent(getContext(), WiFiReminderCycleActivity.class);
        // Rebuild the selection from the repeat text only when nothing has been selected yet
        if (!StringUtils2.isBlank(repeat) && CollectionUtils.isEmpty(mList)) {
            mList.clear();
            // A working-day or every-day value expands to RepeatHelper's day lists. Any other
            // value is parsed as a list of week flags.
            if (repeat.equalsIgnoreCase(getContext().getResources().getString(R.string.working_day_text))) {
                mList.addAll(RepeatHelper.getWorkingDays(getContext()));
            } else if (repeat.equalsIgnoreCase(getContext().getResources().getString(R.string.every_day_text))) {
                mList.addAll(RepeatHelper.getEveryDays(getContext()));
            } else {
                mList.addAll(RepeatHelper.parseWeekDays(getContext(), repeat));
            }
        }
        // The cast needs mList to be an ArrayList. Both the initial value and the list returned by
        // getParcelableArrayListExtra are ArrayLists.
        intent.putParcelableArrayListExtra("selectList", (ArrayList<? extends Parcelable>) mList);
        startActivityForResult(intent, REQUEST_CODE_CYCLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves mList and repeat unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CYCLE) {
                if (data != null) {
                    // If an empty list comes back, repeat stays as it was and the next opening
                    // rebuilds the selection from it.
                    mList = data.getParcelableArrayListExtra("selectList");
                    if (!CollectionUtils.isEmpty(mList)) {
                        applyWeekRepeat(mList);
                    }
                }
            }
        }
    }

    private void applyWeekRepeat(List<WeekBean> list) {
        if (CollectionUtils.isEmpty(list)) return;

        // Builds the names and the flags in parallel, with commas only between entries; flags 2
        // and 4 give "2,4".
        StringBuilder weekNames = new StringBuilder();
        StringBuilder weekDays = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            weekNames.append(list.get(i).getName());
            weekDays.append(list.get(i).getWeekFlag());
            if (i != list.size() - 1) {
                weekNames.append(",");
                weekDays.append(",");
            }
        }
        // Seven entries count as every day, whatever their flags.
        if (list.size() == 7) {
            repeat = getResources().getString(R.string.every_day_text);
            repeatText.setText(getResources().getString(R.string.every_day));
        } else if (weekDays.toString().equalsIgnoreCase(getResources().getString(R.string.working_day_text))) {
            repeat = getResources().getString(R.string.working_day_text);
            repeatText.setText(getResources().getString(R.string.every_working_day));
        } else {
            // Any other selection stores the raw flags and shows the joined day names.
            repeat = weekDays.toString();
            repeatText.setText(weekNames.toString());
        }
    }

    private void saveRemind() {
        RemindInfo data = buildRemindInfo();
        RemindConfig config = new RemindConfig();
        // An empty repeat leaves cycleType 0 and days null, so scheduleAlarms gets no week days.
        int cycleType = 0;
        String[] days = null;
        if (!StringUtils2.isEmpty(repeat)) {
            if (repeat.equalsIgnoreCase(getResources().getString(R.string.working_day_text))) {
                cycleType = RemindInfo.Looper.EVERY_WORKING_DAY.ordinal();
                // The working-day text is split into flags here, so its resource must hold
                // comma-separated integers.
                days = repeat.split(",");
            } else if (repeat.equalsIgnoreCase(getResources().getString(R.string.every_day_text))) {
                cycleType = RemindInfo.Looper.EVERY_DAY.ordinal();
            } else if (repeat.contains(",")) {
                cycleType = RemindInfo.Looper.WEEK_DAY.ordinal();
                days = repeat.split(",");
            } else {
                // A single flag without commas becomes a one-element day array.
                cycleType = RemindInfo.Looper.WEEK_DAY.ordinal();
                days = new String[]{repeat};
            }
        }
        data.setLooperType(cycleType);

        // Editing reuses the stored id for the record and the config and inserts nothing. A new
        // reminder takes the id returned by insertRemind, and its config is then inserted under
        // that same id.
        if (remindInfo != null) {
            data.setRemindId(remindInfo.getRemindId());
            config.setBindRemindId(remindInfo.getRemindId());
            config.setClockId1(remindInfo.getRemindId());
            config.setId(remindInfo.getRemindId());
        } else {
            long id = ReminderDao.getInstance(getContext()).insertRemind(data);
            data.setRemindId(id);
            config.setBindRemindId(id);
            config.setClockId1(id);
            config.setId(id);

            ReminderDao.getInstance(getContext()).insertConfig(config);
        }

        // Runs after the id is set, because alarm ids and config clock ids are built from it.
        scheduleAlarms(data, config, days);

        onBackPressed();
    }

    private RemindInfo buildRemindInfo() {
        Calendar time = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        // Today's date is combined with the chosen hour and minute, with seconds set to 0. set
        // does not touch milliseconds, so they keep the value from getInstance.
        cal.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DATE), hour, minute, 0);
        RemindInfo data = new RemindInfo();
        data.setRepeat(repeat);
        // Both content and title come from the displayed type label.
        data.setContent(remindTypeText.getText().toString());
        data.setTitle(remindTypeText.getText().toString());
        data.setRemindType(remindType);
        data.setRemindTime(cal.getTimeInMillis());
        data.setHappenTime(cal.getTimeInMillis());
        data.setPuid(puid);
        return data;
    }

    private void scheduleAlarms(RemindInfo info, RemindConfig config, String[] weekDays) {
        int cycleType = info.getLooperType();
        // An every-day reminder gets one alarm, with flag 0 and the record itself, and its config
        // is written once.
        if (cycleType == RemindInfo.Looper.EVERY_DAY.ordinal()) {
            AlarmScheduler.setAlarm(getContext(), 0, info);
            ReminderDao.getInstance(this).updateConfig(config);
        } else if (weekDays != null && weekDays.length > 0) {
            for (int i = 0; i < weekDays.length; i++) {
                if (i == 0) {
                    long remindId = info.getRemindId();
                    AlarmScheduler.setAlarm(getContext(), Integer.parseInt(weekDays[i]), info);
                    config.setClockId1(remindId);
                } else if (Integer.parseInt(weekDays[i]) == 2) {
                    long remindId = info.getRemindId() * ID_MULTIPLIER;
                    AlarmScheduler.setWeekdayAlarm(getContext(), Integer.parseInt(weekDays[i]), info.getRemindTime(), remindId);
                    config.setClockId2(remindId);
                } else if (Integer.parseInt(weekDays[i]) == 3) {
                    long remindId = info.getRemindId() * ID_MULTIPLIER + 1;
                    AlarmScheduler.setWeekdayAlarm(getContext(), Integer.parseInt(weekDays[i]), info.getRemindTime(), remindId);
                    config.setClockId3(remindId);
                } else if (Integer.parseInt(weekDays[i]) == 4) {
                    long remindId = info.getRemindId() * ID_MULTIPLIER + 2;
                    AlarmScheduler.setWeekdayAlarm(getContext(), Integer.parseInt(weekDays[i]), info.getRemindTime(), remindId);
                    config.setClockId4(remindId);
                } else if (Integer.parseInt(weekDays[i]) == 5) {
                    long remindId = info.getRemindId() * ID_MULTIPLIER + 3;
                    AlarmScheduler.setWeekdayAlarm(getContext(), Integer.parseInt(weekDays[i]), info.getRemindTime(), remindId);
                    config.setClockId5(remindId);
                } else if (Integer.parseInt(weekDays[i]) == 6) {
                    long remindId = info.getRemindId() * ID_MULTIPLIER + 4;
                    AlarmScheduler.setWeekdayAlarm(getContext(), Integer.parseInt(weekDays[i]), info.getRemindTime(), remindId);
                    config.setClockId6(remindId);
                } else if (Integer.parseInt(weekDays[i]) == 7) {
                    long remindId = info.getRemindId() * ID_MULTIPLIER + 5;
                    AlarmScheduler.setWeekdayAlarm(getContext(), Integer.parseInt(weekDays[i]), info.getRemindTime(), remindId);
                    config.setClockId7(remindId);
                }
                // The config is saved after each day, so it always reflects the ids assigned so
                // far.
                ReminderDao.getInstance(getContext()).updateConfig(config);
            }
        }
        // Runs in every branch, storing the looper type, id and times that were set on the record.
        ReminderDao.getInstance(this).updateRemind(info);
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so callers get no result code from saving or backing
        // out.
        finish();
    }

    /**
     * The activity acts as its own context for resources, intents and the DAO.
     */
    private Context getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to instrumentation before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, WiFiOperationReminderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The restart, resume, start and stop hooks bracket the matching super calls with
        // instrumentation begin and end markers.
        NBSAppInstrumentation.activityRestartBeginIns(WiFiOperationReminderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WiFiOperationReminderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WiFiOperationReminderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WiFiOperationReminderActivity.class.getName());
        super.onStop();
    }

}
