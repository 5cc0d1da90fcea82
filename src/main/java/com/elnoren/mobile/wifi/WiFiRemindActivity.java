/*
 * Shows the user's WiFi punch reminders in a swipeable list and keeps that list in step with a
 * RemindModel request and local ReminderDao writes. onCreate builds the views and attaches the
 * listeners, and each onResume shows the loading view and requests the reminders again.
 * remindObserver refills the shared remindList and posts a refresh that also swaps between the
 * list and an empty hint. Row taps and the edit swipe button open WiFiOperationReminderActivity
 * with the reminder's id, and the add button and the empty hint open it without one. Switch
 * toggles write straight to ReminderDao, while a delete cancels the alarm, removes the reminder
 * and its records, and then reloads.
 */
package com.elnoren.mobile.wifi;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.apiresponse.WiFiReminder;
import com.elnoren.mobile.wifi.bean.RemindInfo;
import com.elnoren.mobile.wifi.viewmodel.RemindModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.elnoren.core.BaseActivity;
import com.gartetor.util.DensityUtil;

import core.common.mobile.wifi.db.ReminderDao;
import core.common.mobile.wifi.util.AlarmScheduler;
import lib.common.arch.result.ApiResult;
import common.app.mobile.punch.RemindAdapter;
import note.image.upload.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's WiFi punch reminders, with add, edit, enable toggle and swipe-to-delete.
 */
@NBSInstrumented
public class WiFiRemindActivity extends BaseActivity {
    //界面相关
    public TextView emptyTextView;
    /**
     * Made visible by loadReminders and hidden by remindObserver, so a request that never posts a
     * result leaves it showing.
     */
    public View loadingView;

    /**
     * Obtained through ViewModelProviders in initViews, so the same model instance is kept across
     * configuration changes of this activity.
     */
    public RemindModel viewModel;

    public Button    rightButton;
    public SwipeRecyclerView remindRecyclerView;
    public RemindAdapter adapter;
    public NBSTraceUnit traceUnit;

    /**
     * This list is shared by reference with the adapter, so it must be changed in place with clear
     * and addAll, never reassigned.
     */
    public List<RemindInfo> remindList = new ArrayList<RemindInfo>();


    /**
     * Same target as openEditReminder but without a remindId extra, which is the only difference
     * between the add and edit intents.
     */
    private void openAddReminder() {
        Intent addIntent = new Intent(getContext(), WiFiOperationReminderActivity.class);
        startActivity(addIntent);
    }

    private void refreshList() {
        // Posting defers the adapter refresh to the handler. This keeps notifyDataSetChanged out
        // of the current callback, such as a switch change during layout.
        getWeakHandler().post(new Runnable() {
            @Override
            public void run() {
                // The adapter holds remindList itself, so a full notify is enough to show whatever
                // the list holds now.
                adapter.notifyDataSetChanged();
                // Runs after the notify, so the item count it checks reflects the current list.
                updateEmptyView();
            }
        });

    }

    /**
     * Must run after initViews, because it uses viewModel, emptyTextView, rightButton and adapter,
     * which are all null before that.
     */
    private void initListeners() {
        viewModel.getRemindResult().observe(this, remindObserver);
        // The empty hint doubles as an add button, giving the same action as the right title
        // button.
        emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAddReminder();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openAddReminder();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Both callbacks use the adapter position as a direct index into remindList.
        adapter.setItemListener(new RemindAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {
                // position is not checked against the list size. A stale index on a non-empty list
                // can still throw.
                if (CollectionUtils.isEmpty(remindList)) {
                    return;
                }
                RemindInfo item = remindList.get(position);
                openEditReminder(item.getRemindId());
            }

            @Override
            public void onSwitchChanged(int position, boolean isChecked) {
                if (CollectionUtils.isEmpty(remindList)) {
                    return;
                }

                // The item is changed in place, so the adapter sees the new open flag (1 on, 0
                // off) without a reload, and the same object is then written to ReminderDao.
                RemindInfo remindInfo = remindList.get(position);

                //刷新列表
                remindInfo.setOpen(isChecked ? 1: 0);
                remindList.set(position, remindInfo);

                //设置开关
                ReminderDao.getInstance(getContext()).updateRemind(remindInfo);
                // Only the local list and the DAO change here; no request goes to the view model.
                refreshList();
            }
        });
    }

    /**
     * Created as a field initializer, so it exists before initListeners registers it in onCreate.
     */
    public Observer<ApiResult<WiFiReminder>> remindObserver = new Observer<ApiResult<WiFiReminder>>() {
        @Override
        public void onChanged(@Nullable ApiResult<WiFiReminder> apiResult) {
            // Failed results and empty data leave the old list as it is; every result ends loading.
            //隐藏loading
            loadingView.setVisibility(View.GONE);
            // Only a success that carries data touches the list; an error or a null payload only
            // hides loading.
            if (apiResult.isSuccess()) {
                if (apiResult.data != null) {
                    WiFiReminder wiFiReminder = apiResult.data;
                    List<RemindInfo> remindInfoList =  wiFiReminder.getRemindInfoList();

                    //填充
                    WiFiRemindActivity.this.remindList.clear();
                    if (!CollectionUtils.isEmpty(remindInfoList)) {
                        WiFiRemindActivity.this.remindList.addAll(remindInfoList);
                    }

                    refreshList();
                }
            }

        }
    };

    /**
     * menuCreator and menuClickListener are field initializers, so they are already set when
     * passed here; the adapter receives the remindList reference that the observer later refills.
     */
    private void initRecyclerView() {

        remindRecyclerView = findViewById(R.id.remindRecyclerView);
        remindRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        remindRecyclerView.setSwipeMenuCreator(menuCreator);
        remindRecyclerView.setOnItemMenuClickListener(menuClickListener);
        adapter = new RemindAdapter(this.remindList);

        remindRecyclerView.setAdapter(adapter);
    }

    /**
     * viewModel is created here before initListeners observes it, and initRecyclerView comes last
     * so the adapter exists before listeners are attached to it.
     */
    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        viewModel = ViewModelProviders.of(this).get(RemindModel.class);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.wifi_remind_settings));

        emptyTextView = findViewById(R.id.emptyTv);

        rightButton = findViewById(R.id.btnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getResources().getString(R.string.comment_add));
        rightButton.setTextColor(getResources().getColor(R.color.elnoren_blue));

        initRecyclerView();
    }

    /**
     * Called on every resume and after each delete; the result arrives later through
     * remindObserver.
     */
    private void loadReminders() {
        loadingView.setVisibility(View.VISIBLE);
        viewModel.requestReminders();
    }

    /**
     * Chooses between the list and the hint from the adapter count, and rebuilds the coloured hint
     * text each time it is shown.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() > 0) {
            remindRecyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        } else {
            String hint = getResources().getString(R.string.wifi_remind_empty_hint);
            String addString = getResources().getString(R.string.wifi_settings_add);
            SpannableString spannableString = new SpannableString(hint);
            // If the hint does not contain the add text, indexOf returns -1 and setSpan throws.
            // Both strings must stay consistent in every locale.
            int addStart =hint.indexOf(addString);
            // The span end is exclusive: with the add text at index 4 and length 3, characters 4,
            // 5 and 6 are coloured.
            int addEnd = addStart + addString.length();
            // 0xFF0099FF is an opaque ARGB blue applied only to the add phrase.
            spannableString.setSpan(new ForegroundColorSpan(0xFF0099FF), addStart, addEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            emptyTextView.setText(spannableString);
            remindRecyclerView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * No load starts here; the first request comes from onResume, which always follows onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WiFiRemindActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_remind);

        initViews();
        initListeners();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WiFiRemindActivity.class.getName());
        super.onResume();

        // Reloading in onResume picks up reminders added or edited in
        // WiFiOperationReminderActivity after returning to this screen.
        loadReminders();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The id travels as a long extra under the key "remindId".
     */
    private void openEditReminder(long remindId) {
        Intent editIntent = new Intent(getContext(), WiFiOperationReminderActivity.class);
        editIntent.putExtra("remindId", remindId);
        startActivity(editIntent);
    }

    /**
     * The width is 60dp converted to pixels for the device density; a height of -1 is the value of
     * ViewGroup.LayoutParams.MATCH_PARENT, and a text color of -1 is opaque white (0xFFFFFFFF).
     */
    public void configureEditMenu(SwipeMenu swipeMenu) {
        SwipeMenuItem edit = new SwipeMenuItem(getContext());

        edit.setBackgroundColor(Color.parseColor("#f7a923"));
        edit.setWidth(DensityUtil.dp2px(getContext(), 60));
        edit.setHeight(-1);
        edit.setTextSize(16);
        edit.setHeight(-1);
        edit.setTextColor(-1);
        edit.setText(getResources().getString(R.string.common_edit));
        swipeMenu.addMenuItem(edit); // 添加一个按钮到菜单中。
    }

    /**
     * Built the same way as the edit item and differs only in background colour and label; being
     * added second gives it menu position 1.
     */
    public void configureDeleteMenu(SwipeMenu swipeMenu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());

        deleteItem.setBackgroundColor(Color.parseColor("#fb362d"));
        deleteItem.setWidth(DensityUtil.dp2px(getContext(), 60));
        deleteItem.setHeight(-1);
        deleteItem.setTextSize(16);
        deleteItem.setHeight(-1);
        deleteItem.setTextColor(-1);
        deleteItem.setText(getResources().getString(R.string.common_delete));
        swipeMenu.addMenuItem(deleteItem); // 添加一个按钮到菜单中。
    }

    /**
     * Returns the activity itself, so intents, DAO access and alarm cancelling all use the
     * activity context.
     */
    private Context getContext() {
        return this;
    }

    /**
     * Both buttons go in the right menu in this order, so their menu positions are 0 for edit and
     * 1 for delete, matching menuClickListener.
     */
    public SwipeMenuCreator menuCreator = (leftMenu, rightMenu, viewType) -> {
        configureEditMenu(rightMenu);
        configureDeleteMenu(rightMenu);
    };

    public OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The row is looked up before the button is checked, so both actions use the reminder
            // under the swiped row.
            RemindInfo remindInfo = remindList.get(position);
            // Positions here must match the add order in menuCreator.
            if (menuBridge.getPosition() == 0) {//编辑
                openEditReminder(remindInfo.getRemindId());
            } else if (menuBridge.getPosition() == 1) { //删除
                // 删除的时候,关闭提醒
                AlarmScheduler.cancelAlarm(remindInfo, getContext());
                // The alarm is cancelled first, using the in-memory item, before the reminder and
                // then its records are removed under the same id.
                ReminderDao.getInstance(getContext()).removeRemind(remindInfo.getRemindId());
                ReminderDao.getInstance(getContext()).removeRemindRecord(remindInfo.getRemindId());

                // A full reload replaces the list rather than removing the single row locally.
                loadReminders();
            }

            // Runs for either button, so the swipe menu is closed whether the row is edited or
            // deleted.
            menuBridge.closeMenu();
        }
    };

    /**
     * Key presses are reported to the instrumentation before default handling, and the super
     * result is returned unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, WiFiRemindActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end instrumentation calls bracket super, so the reported span covers only
        // the framework restart.
        NBSAppInstrumentation.activityRestartBeginIns(WiFiRemindActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // Start is reported before super and finished after it; onStop reports the stop before
        // calling super.
        NBSApplicationStateMonitor.getInstance().activityStarted(WiFiRemindActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WiFiRemindActivity.class.getName());
        super.onStop();
    }
}
