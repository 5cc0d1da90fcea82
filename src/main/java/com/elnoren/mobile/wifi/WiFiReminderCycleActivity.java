/*
 * Lets the user pick which weekdays a Wi-Fi sign-in reminder repeats on, and hands the choice back
 * to the calling screen. The caller's selection arrives under the "selectList" extra and is copied
 * into selectedWeeks. The full week list from WeekUtils is loaded into allWeeks, with matching
 * days flagged as selected. Row clicks keep the select flag and selectedWeeks in step by matching
 * on weekFlag. Done sorts selectedWeeks by weekFlag and returns it under the same "selectList"
 * key.
 */
package com.elnoren.mobile.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.WeekBean;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.core.module.wifi.WeekAdapter;
import lib.core.module.wifi.util.WeekUtils;
import note.image.upload.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * WiFi签到 设置打卡提醒—重复周期
 */

@NBSInstrumented
public class WiFiReminderCycleActivity extends BaseActivity {

    /**
     * Backing list for the adapter; each entry's select flag (1 selected, 0 not) drives how its
     * row is shown.
     */
    public List<WeekBean> allWeeks = new ArrayList<>();
    /**
     * Days currently chosen, at most one per weekFlag; entries may be distinct objects from those
     * in allWeeks, so every lookup matches by weekFlag rather than by reference.
     */
    public List<WeekBean> selectedWeeks = new ArrayList<>();
    public WeekAdapter adapter;
    public Button doneButton;
    public  NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WiFiReminderCycleActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_reminder_cycle);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        // Must run before the item listener is set below, because it is what creates adapter.
        initRecyclerView();
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.wifi_add_remind));
        doneButton = (Button) findViewById(R.id.btnRight);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setTextColor(getResources().getColor(R.color.elnoren_blue));
        doneButton.setText(getResources().getString(R.string.commen_done));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setResultAndFinish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        adapter.setOnItemClickListener(new WeekAdapter.OnWeekClickListener() {
            @Override
            public void onItemClick(int position) {
                // Toggles the tapped day: the flag on the allWeeks entry and membership in
                // selectedWeeks are changed together, so the list view and the result stay
                // consistent.
                WeekBean week = allWeeks.get(position);
                if (week.getSelect() == 0) {
                    addSelectedWeek(week);
                    allWeeks.get(position).setSelect(1);
                } else {
                    removeSelectedWeek(week);
                    allWeeks.get(position).setSelect(0);
                }
                // Redraws every row, since only the tapped position's flag changed but no
                // position-specific notify is used.
                adapter.notifyDataSetChanged();
                updateDoneButton();
            }
        });
    }

    /**
     * Greys out and disables Done when no day is selected, and restores the blue, clickable state
     * otherwise; it runs after each row click.
     */
    private void updateDoneButton() {
        if (!CollectionUtils.isEmpty(selectedWeeks)) {
            doneButton.setTextColor(getResources().getColor(R.color.elnoren_blue));
            doneButton.setClickable(true);
        } else {
            doneButton.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
            doneButton.setClickable(false);
        }
    }

    /**
     * Appends week only if no entry with the same weekFlag is already present, so a day loaded
     * from the intent and then tapped again is not added twice.
     */
    private void addSelectedWeek(WeekBean week) {
        boolean exist = false;
        if (!CollectionUtils.isEmpty(selectedWeeks)) {
            for (int i = 0; i < selectedWeeks.size(); i++) {
                WeekBean item = selectedWeeks.get(i);
                if (item.getWeekFlag() == week.getWeekFlag()) {
                    exist = true;
                    break;
                }
            }
        }
        if (!exist) {
            selectedWeeks.add(week);
        }
    }

    /**
     * Removes the first entry whose weekFlag matches; removal by index is needed because the
     * stored object may not be the same instance as the tapped one.
     */
    private void removeSelectedWeek(WeekBean week) {
        if (!CollectionUtils.isEmpty(selectedWeeks)) {
            for (int i = 0; i < selectedWeeks.size(); i++) {
                WeekBean item = selectedWeeks.get(i);
                if (item.getWeekFlag() == week.getWeekFlag()) {
                    selectedWeeks.remove(i);
                    break;
                }
            }
        }
    }

    private void setResultAndFinish() {
        Intent intent = new Intent();
        List<WeekBean> sortedList = getSortedSelectedWeeks();
        // The cast holds because getSortedSelectedWeeks returns selectedWeeks itself, which is an
        // ArrayList.
        intent.putParcelableArrayListExtra("selectList", (ArrayList) sortedList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and keeps its
        // previous selection.
        finish();
    }

    /**
     * 初始化 RecyclerView，把之前勾选的重复周期展示出来
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Runs before the adapter is built so that the rows already carry their select flags when
        // first bound.
        loadSelectedWeeks();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WeekAdapter(allWeeks);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载两份week数据：一份是全部的周数据，用于界面展示；
     * 另一份是上一个界面传过来的已选数据，据此把之前选中的项在这里勾选上。
     */
    private void loadSelectedWeeks() {
        ArrayList<WeekBean> tempList = getIntent().getParcelableArrayListExtra("selectList");
        // A missing or empty extra leaves selectedWeeks untouched, so nothing is preselected on a
        // fresh screen.
        if (!CollectionUtils.isEmpty(tempList)) {
            selectedWeeks.clear();
            selectedWeeks.addAll(tempList);
        }
        allWeeks.clear();
        allWeeks.addAll(WeekUtils.loadWeeks(this));
        if (!CollectionUtils.isEmpty(selectedWeeks)) {
            // For each previously chosen day, marks the first allWeeks entry with the same
            // weekFlag; e.g. an incoming list with flags 1 and 3 sets select to 1 on those two
            // rows only.
            for (int i = 0; i < selectedWeeks.size(); i++) {
                WeekBean selectedWeek = selectedWeeks.get(i);
                for (int j = 0; j < allWeeks.size(); j++) {
                    WeekBean week = allWeeks.get(j);
                    if (selectedWeek.getWeekFlag() == week.getWeekFlag()) {
                        allWeeks.get(j).setSelect(1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 把勾选的重复周期按weekFlag升序排序
     */
    private List<WeekBean> getSortedSelectedWeeks() {
        if (!CollectionUtils.isEmpty(selectedWeeks)) {
            // Sorts in place, so selectedWeeks itself is reordered before it is returned.
            Collections.sort(selectedWeeks, new WeekFlagComparator());
        }
        return selectedWeeks;
    }

    /**
     * Compares weekFlag values numerically in ascending order; e.g. flags 3, 1, 2 sort to 1, 2, 3.
     */
    public static class WeekFlagComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            WeekBean first = (WeekBean) o1;
            WeekBean second = (WeekBean) o2;
            return Double.compare(first.getWeekFlag(), second.getWeekFlag());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,WiFiReminderCycleActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WiFiReminderCycleActivity.class.getName());
        super.onRestart();  NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WiFiReminderCycleActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WiFiReminderCycleActivity.class.getName());
        super.onStart();  NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WiFiReminderCycleActivity.class.getName());
        super.onStop();
    }
}
