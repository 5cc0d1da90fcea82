/*
 * A settings panel for automatic punching, for either the work period or the after-work period,
 * with an on/off switch and rows for the start and end times. The panel has two storage schemes,
 * chosen by whether rules is null. With rules set, times are picked by position from fixed option
 * lists and saved as option values. Without rules, hour and minute pairs are picked in a dialog
 * and saved as "hour,minute" text. Callers must call setRules and setWorkMode before
 * updateWorkViews or updateOffWorkViews, because refreshTimeDisplay, the pickers and the save
 * methods all read those two fields.
 */
package com.elnoren.mobile.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.AttendanceRules;
import com.elnoren.pickerview.TextPickerView;
import com.elnoren.pickerview.TimePickerView;
import com.kyleduo.switchbutton.SwitchButton;

import app.main.core.wifi.util.PunchPrefs;
import app.main.core.wifi.util.PunchTimeOptions;
import app.main.core.wifi.dialog.TimeSelectDialog;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设置自动打卡时间
 */
public class PunchTimeSettingLayout extends LinearLayout implements View.OnClickListener, TimePickerView.OnTimeSelectListener {

    private TextView tipsText;
    private TextView autoPunchText;
    private TextView startTimeText;
    private TextView endTimeText;
    private SwitchButton switchButton;
    private LinearLayout timeSettingLayout;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;

    private boolean isWorkMode;
    /**
     * Tells whether the open picker or dialog edits the start row or the end row. It is set in
     * openTimePicker and read when the selection callback fires.
     */
    private boolean isStartTime;
    /**
     * Hour and minute pairs used when rules is null. Saved values replace them in loadTime, and a
     * dialog submit replaces them too.
     */
    private int[] endTime = new int[]{18, 0};
    private int[] startTime = new int[]{6, 0};
    /**
     * Positions in the option lists, used when rules is not null. They preselect the picker and
     * choose which option value gets saved.
     */
    private int endIndex;
    private int startIndex;
    private AttendanceRules rules;
    private List<String> timeTextList = new ArrayList<>();
    private TimeSelectDialog timeDialog;

    public PunchTimeSettingLayout(Context context) {
        // All constructors lead to the three-argument one, which inflates the layout and wires the
        // listeners. The mode and rules still have to be set afterwards.
        this(context, null);
    }

    public PunchTimeSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchTimeSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        bindListeners();
    }

    public PunchTimeSettingLayout setRules(AttendanceRules rules) {
        // Only the nullness of rules is checked here. It chooses option-list picking over free
        // hour and minute picking, both for display and for saving.
        this.rules = rules;
        return this;
    }

    public PunchTimeSettingLayout setWorkMode(boolean workMode) {
        isWorkMode = workMode;
        // These defaults give 6:00 to 18:00 for work and 18:00 to 23:59 after work. They are shown
        // and stored only when no time has been saved in "hour,minute" form.
        if (isWorkMode) {
            startTime = new int[]{6, 0};
            endTime = new int[]{18, 0};
        } else {
            startTime = new int[]{18, 0};
            endTime = new int[]{23, 59};
        }
        return this;
    }

    private List<String> getTimeTextList() {
        // The same list object is cleared and refilled on each call. It holds one of four
        // option-text lists, chosen by isWorkMode and isStartTime.
        timeTextList.clear();
        if (isWorkMode) {
            timeTextList.addAll(isStartTime
                    ? PunchTimeOptions.getWorkStartTexts(getContext())
                    : PunchTimeOptions.getWorkEndTexts(getContext()));

        } else {
            timeTextList.addAll(isStartTime
                    ? PunchTimeOptions.getOffWorkStartTexts(getContext())
                    : PunchTimeOptions.getOffWorkEndTexts(getContext()));
        }
        return timeTextList;
    }

    private void initViews() {
        // The layout is inflated into this view itself. The lookups below have to finish before
        // bindListeners runs, because it attaches handlers to these rows.
        LinearLayout.inflate(getContext(), R.layout.view_punch_time_settings, this);
        setOrientation(LinearLayout.VERTICAL);
        tipsText = (TextView) findViewById(R.id.tipsTv);
        autoPunchText = (TextView) findViewById(R.id.autoPunchTextTv);
        startTimeText = (TextView) findViewById(R.id.startTimeTv);
        endTimeText = (TextView) findViewById(R.id.endTimeTv);
        switchButton = (SwitchButton) findViewById(R.id.switchBtn);
        timeSettingLayout = (LinearLayout) findViewById(R.id.timeSettingLayout);
        startTimeLayout = (RelativeLayout) findViewById(R.id.timeStartLayout);
        endTimeLayout = (RelativeLayout) findViewById(R.id.timeEndLayout);
    }

    private void bindListeners() {
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The enabled flag for the current mode is saved first. Default times are then
                // stored if nothing is saved yet, and the time rows show only while the switch is
                // on.
                saveAutoPunchEnabled(isChecked);
                commitDefaultTimes(isChecked);
                timeSettingLayout.setVisibility(isChecked ? VISIBLE : GONE);
            }
        });
    }

    /**
     * Times are reloaded from the saved values first, as switching on stores the times shown when
     * none is saved. Switch state and row visibility then come from the work mode flag in
     * preferences.
     */
    public void updateWorkViews() {
        tipsText.setText(getContext().getResources().getString(R.string.auto_punch_at_work_tips));
        autoPunchText.setText(getContext().getResources().getString(R.string.auto_punch_card));
        refreshTimeDisplay();
        switchButton.setChecked(PunchPrefs.isWorkAutoPunchEnabled(getContext()));
        timeSettingLayout.setVisibility(PunchPrefs.isWorkAutoPunchEnabled(getContext()) ? VISIBLE : GONE);
    }

    public void updateOffWorkViews() {
        tipsText.setText(getContext().getResources().getString(R.string.auto_punch_out_of_work_tips));
        autoPunchText.setText(getContext().getResources().getString(R.string.auto_punch_after_work));
        refreshTimeDisplay();
        switchButton.setChecked(PunchPrefs.isOffWorkAutoPunchEnabled(getContext()));
        timeSettingLayout.setVisibility(PunchPrefs.isOffWorkAutoPunchEnabled(getContext()) ? VISIBLE : GONE);
    }

    /**
     * Writes the enabled flag for the mode set by setWorkMode. The mode of the update method last
     * called plays no part.
     */
    private void saveAutoPunchEnabled(boolean enabled) {
        if (isWorkMode) {
            PunchPrefs.setWorkAutoPunchEnabled(getContext(), enabled);
        } else {
            PunchPrefs.setOffWorkAutoPunchEnabled(getContext(), enabled);
        }
    }

    private void refreshTimeDisplay() {
        if (rules != null) {
            // When nothing usable is saved, the first start option and the last end option are
            // used. For example, a work end list with five values gives endIndex 4.
            startIndex = 0;
            String uploadStartTime;
            String uploadEndTime;
            if (isWorkMode) {
                uploadStartTime = PunchPrefs.getWorkStartRuleTime(getContext());
                uploadEndTime = PunchPrefs.getWorkEndRuleTime(getContext());
                endIndex = PunchTimeOptions.getWorkEndValues(getContext()).size() - 1;
                // A saved value is looked up only if it is non-empty and has no comma, so values
                // in "hour,minute" form never reach indexOfValue.
                if (!StringUtils2.isEmpty(uploadStartTime) && !uploadStartTime.contains(",")) {
                    startIndex = PunchTimeOptions.indexOfValue(uploadStartTime, PunchTimeOptions.getWorkStartValues(getContext()));
                }
                if (!StringUtils2.isEmpty(uploadEndTime) && !uploadEndTime.contains(",")) {
                    endIndex = PunchTimeOptions.indexOfValue(uploadEndTime, PunchTimeOptions.getWorkEndValues(getContext()));
                }
                // If the text at that index is empty, the row keeps whatever text it already had.
                setTextIfNotEmpty(startTimeText, PunchTimeOptions.getTextAt(startIndex, PunchTimeOptions.getWorkStartTexts(getContext())));
                setTextIfNotEmpty(endTimeText, PunchTimeOptions.getTextAt(endIndex, PunchTimeOptions.getWorkEndTexts(getContext())));
            } else {
                endIndex = PunchTimeOptions.getOffWorkEndValues(getContext()).size() - 1;
                uploadStartTime = PunchPrefs.getOffWorkStartRuleTime(getContext());
                uploadEndTime = PunchPrefs.getOffWorkEndRuleTime(getContext());
                if (!StringUtils2.isEmpty(uploadStartTime) && !uploadStartTime.contains(",")) {
                    startIndex = PunchTimeOptions.indexOfValue(uploadStartTime, PunchTimeOptions.getOffWorkStartValues(getContext()));
                }
                if (!StringUtils2.isEmpty(uploadEndTime) && !uploadEndTime.contains(",")) {
                    endIndex = PunchTimeOptions.indexOfValue(uploadEndTime, PunchTimeOptions.getOffWorkEndValues(getContext()));
                }
                setTextIfNotEmpty(startTimeText, PunchTimeOptions.getTextAt(startIndex, PunchTimeOptions.getOffWorkStartTexts(getContext())));
                setTextIfNotEmpty(endTimeText, PunchTimeOptions.getTextAt(endIndex, PunchTimeOptions.getOffWorkEndTexts(getContext())));
            }
        } else {
            String startTimeString = PunchPrefs.getWorkStartTime(getContext());
            String endTimeString = PunchPrefs.getWorkEndTime(getContext());
            // Reads the work keys first and replaces them with the after-work keys outside work
            // mode.
            if (!isWorkMode) {
                startTimeString = PunchPrefs.getOffWorkStartTime(getContext());
                endTimeString = PunchPrefs.getOffWorkEndTime(getContext());
            }
            loadTime(startTimeString, true);
            loadTime(endTimeString, false);
        }
    }

    private void loadTime(String timetext, boolean isStart) {
        String[] times = null;
        // Only text that holds a comma is parsed. Empty or comma-free text leaves the current
        // default array and shows it. Both parts must be integers, or parseInt throws.
        if (!StringUtils2.isEmpty(timetext) && timetext.contains(",")) {
            times = timetext.split(",");
        }
        if (isStart) {
            if (times == null) {
                setTimeText(startTimeText, startTime);
            } else {
                // For example, "9,5" becomes {9, 5} and then shows as "9:05".
                startTime = new int[]{Integer.parseInt(times[0]), Integer.parseInt(times[1])};
                setTimeText(startTimeText, startTime);
            }
        } else {
            if (times == null) {
                setTimeText(endTimeText, endTime);
            } else {
                endTime = new int[]{Integer.parseInt(times[0]), Integer.parseInt(times[1])};
                setTimeText(endTimeText, endTime);
            }

        }
    }

    private void setTimeText(TextView textView, int[] times) {
        // Only the minute gets a leading zero, so {9, 5} shows as "9:05" and {18, 30} shows as
        // "18:30". The hour is never padded.
        if (times[1] < 10) {
            textView.setText(times[0] + ":0" + times[1]);
        } else {
            textView.setText(times[0] + ":" + times[1]);
        }
    }

    private void setTextIfNotEmpty(TextView textView, String text) {
        if (!StringUtils2.isEmpty(text)) {
            textView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares against the two row views directly. Clicks on any other view do nothing.
        if (v == endTimeLayout) {
            openTimePicker(false);
        } else if (v == startTimeLayout) {
            openTimePicker(true);
        }
    }

    private void openTimePicker(boolean isStartTime) {
        // This must be stored before the picker is built, because getTimeTextList,
        // setSelectedPosition and the callbacks all read it.
        this.isStartTime = isStartTime;
        if (rules != null) {
            showTimePicker();
        } else {
            showTimeDialog();
        }
    }

    private void showTimePicker() {
        new TextPickerView.Builder(getContext(), new TextPickerView.OnTextSelectListener() {
            @Override
            public void onTextSelect(String time, int position) {
                // The start row saves through saveSelectedTimeIndex and the end row through
                // saveSelectedTime. In this path the array argument is ignored, and only the
                // position matters.
                if (isStartTime) {
                    startIndex = position;
                    setTextIfNotEmpty(startTimeText, time);
                    saveSelectedTimeIndex(startTime, position);
                } else {
                    endIndex = position;
                    setTextIfNotEmpty(endTimeText, time);
                    saveSelectedTime(endTime, position);
                }
            }
        }).setCyclic(false)
                .setSelectedPosition(isStartTime ? startIndex : endIndex)
                .setLineSpacingMultiplier(2.0F)
                .setCenterLabel(false)
                .setDialog(false)
                .setTextColorCenter(getResources().getColor(R.color.elnoren_blue))
                .setDividerColor(getResources().getColor(R.color.elnoren_blue))
                .setGravity(Gravity.CENTER)
                .setItems(getTimeTextList())
                .build()
                .show();
    }

    /**
     * Stores the start time. With rules, it stores the option value at position, which must be
     * inside the start value list or get throws. Without rules, it stores the array as
     * "hour,minute", for example {8, 30} as "8,30", and position is ignored.
     */
    private void saveSelectedTimeIndex(int[] time, int position) {
        if (rules != null) {
            if (isWorkMode) {
                PunchPrefs.setWorkStartRuleTime(getContext(), PunchTimeOptions.getWorkStartValues(getContext()).get(position));
            } else {
                PunchPrefs.setOffWorkStartRuleTime(getContext(), PunchTimeOptions.getOffWorkStartValues(getContext()).get(position));
            }
        } else {
            if (isWorkMode) {
                PunchPrefs.setWorkStartTime(getContext(), time[0] + "," + time[1]);
            } else {
                PunchPrefs.setOffWorkStartTime(getContext(), time[0] + "," + time[1]);
            }
        }
        checkPunchConfig();
    }

    /**
     * The end-time counterpart of saveSelectedTimeIndex. It uses the same two branches with the
     * end keys and the end value lists.
     */
    private void saveSelectedTime(int[] time, int position) {
        if (rules != null) {
            if (isWorkMode) {
                PunchPrefs.setWorkEndRuleTime(getContext(), PunchTimeOptions.getWorkEndValues(getContext()).get(position));
            } else {
                PunchPrefs.setOffWorkEndRuleTime(getContext(), PunchTimeOptions.getOffWorkEndValues(getContext()).get(position));
            }
        } else {
            if (isWorkMode) {
                PunchPrefs.setWorkEndTime(getContext(), time[0] + "," + time[1]);
            } else {
                PunchPrefs.setOffWorkEndTime(getContext(), time[0] + "," + time[1]);
            }
        }
        checkPunchConfig();
    }

    /**
     * Runs after every save. It sets up the punch configuration only while PunchPrefs reports that
     * it is not ready.
     */
    private void checkPunchConfig() {
        if (!PunchPrefs.isPunchConfigReady(getContext())) {
            PunchPrefs.initPunchConfig(getContext());
        }
    }

    private void showTimeDialog() {
        // The field is assigned before any click can reach this listener, so timeDialog is set
        // when it is used here.
        timeDialog = new TimeSelectDialog.Builder(getContext()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes on any button. Only the submit button saves and updates the
                // row.
                timeDialog.dismiss();
                if (view.getId() == R.id.btnSubmit) {
                    int[] timeInt = timeDialog.getSelectedTime();
                    if (isStartTime) {
                        startTime = timeInt;
                        // Position 0 is passed only to fill the argument. In this path rules was
                        // null when the dialog opened, so the hour and minute array gets saved.
                        // The save happens before the row text changes.
                        saveSelectedTimeIndex(startTime, 0);
                        setTimeText(startTimeText, timeInt);
                    } else {
                        endTime = timeInt;
                        saveSelectedTime(endTime, 0);
                        setTimeText(endTimeText, timeInt);
                    }
                }

            }
        }).setSelectingStart(isStartTime)
                .setWorkMode(isWorkMode)
                .setEndTime(endTime)
                .setStartTime(startTime)
                .build();
        timeDialog.show();
    }

    // When auto punch is switched on and no time was saved yet, store the current defaults.
    private void commitDefaultTimes(boolean isChecked) {
        boolean hasCustomTime;
        // A saved start or a saved end counts as customized. Each check looks only at the keys of
        // the active scheme and mode.
        if (rules != null) {
            if (isWorkMode) {
                hasCustomTime = !StringUtils2.isEmpty(PunchPrefs.getWorkStartRuleTime(getContext())) || !StringUtils2.isEmpty(PunchPrefs.getWorkEndRuleTime(getContext()));
            } else {
                hasCustomTime = !StringUtils2.isEmpty(PunchPrefs.getOffWorkStartRuleTime(getContext())) || !StringUtils2.isEmpty(PunchPrefs.getOffWorkEndRuleTime(getContext()));
            }
        } else {
            if (isWorkMode) {
                hasCustomTime = !StringUtils2.isEmpty(PunchPrefs.getWorkStartTime(getContext())) || !StringUtils2.isEmpty(PunchPrefs.getWorkEndTime(getContext()));
            } else {
                hasCustomTime = !StringUtils2.isEmpty(PunchPrefs.getOffWorkStartTime(getContext())) || !StringUtils2.isEmpty(PunchPrefs.getOffWorkEndTime(getContext()));
            }
        }
        if (isChecked && !hasCustomTime) {
            // This stores exactly what refreshTimeDisplay left shown. For example, in work mode
            // without rules and with nothing saved, "18,0" and "6,0" get written. Switching off
            // never clears saved times.
            saveSelectedTime(endTime, endIndex);
            saveSelectedTimeIndex(startTime, startIndex);
        }
    }

    /**
     * This does nothing. Times chosen in this view arrive through the text picker and dialog
     * listeners instead.
     */
    @Override
    public void onTimeSelect(Date date, View v) {

    }
}
