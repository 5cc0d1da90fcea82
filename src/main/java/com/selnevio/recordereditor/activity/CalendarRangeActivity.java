/*
 * Lets the user pick a date range on a calendar and hands it back to the caller as "yyyy-MM-dd"
 * strings. onCreate reads optional "startTime" and "endTime" extras, preselects them in a
 * range-mode picker, and wires three buttons. Confirm returns the first and last selected dates,
 * clear returns two empty strings, and back just finishes. Each lifecycle override places its
 * super call between NBS instrumentation calls, which report timing and state for this activity.
 */
package com.selnevio.recordereditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnevio.core.views.rangedatepicker.CalendarPickerView;
import com.selnevio.recordereditor.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择时间范围
 */
@Route(path = "/recordereditor/activity/CalendarRangeActivity")
@NBSInstrumented
public class CalendarRangeActivity extends BaseActivity {

    /**
     * Kept as a field so the confirm listener can read the current selection when it is clicked.
     */
    public CalendarPickerView calendarView;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CalendarRangeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_range);

        // Holds either both parsed bounds or nothing: start is added only after end has also
        // parsed, so a bad end string leaves the list empty.
        final ArrayList<Date> dates = new ArrayList<>();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String startTime = getIntent().getStringExtra("startTime");
            String endTime = getIntent().getStringExtra("endTime");
            // Both extras must be non-empty; a single bound alone is ignored and the picker falls
            // back to today.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                Date start = sdf.parse(startTime);
                Date end = sdf.parse(endTime);

                dates.add(start);
                dates.add(end);
            }
        } catch (ParseException e) {
            // A malformed string is only logged, leaving the list empty so today is preselected.
            e.printStackTrace();
        }

        // Despite its name, this holds the current time plus one day, the picker's upper bound.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.DATE, 1);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -10);

        // The picker is always given at least one date to select, so a missing or bad range still
        // opens with today highlighted.
        if (dates.isEmpty()) {
            dates.add(new Date());
        }

        calendarView = findViewById(R.id.calendar_view);
        // The picker spans from ten years back to tomorrow, so no day after tomorrow can be
        // chosen; the given range, or else today, starts out selected.
        calendarView.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDates(dates);

        findViewById(R.id.top_menu_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent data = new Intent();
                // The first and last entries of the selection become start and end, so picking one
                // day yields the same string for both. With nothing selected, the result carries
                // no extras but is still RESULT_OK.
                if (calendarView.getSelectedDates().size() > 0) {
                    data.putExtra("startTime", formatDate(calendarView.getSelectedDates().get(0)));
                    data.putExtra("endTime", formatDate(calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1)));
                }
                setResult(RESULT_OK, data);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.top_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Leaves without calling setResult, so the caller receives no range from this
                // path.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.no_select_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent data = new Intent();
                // Empty strings mean no range; fed back in as extras, the check above treats them
                // as absent and today is shown.
                data.putExtra("startTime", "");
                data.putExtra("endTime", "");
                setResult(RESULT_OK, data);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Closes the create trace opened at the start of onCreate, after all views and listeners
        // are set up.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Uses the same pattern as the parsing in onCreate, so returned strings can be passed straight
     * back in as extras on a later launch.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported before normal handling, and super's return value is kept.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CalendarRangeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CalendarRangeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CalendarRangeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told the activity started before super runs; onStop mirrors this
        // for stopping.
        NBSApplicationStateMonitor.getInstance().activityStarted(CalendarRangeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CalendarRangeActivity.class.getName());
        super.onStop();
    }
}
