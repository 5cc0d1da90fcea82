/*
 * Shows a swipeable list of units loaded through PersonViewModel, lets the user recover any one
 * through a right-side swipe button, and hands the recovered units back to the caller when the
 * screen closes. onCreate builds the views, then obtains the view model, then starts observing the
 * load. The units list is shared by the adapter and both observers, and each change to it is
 * followed by notifyDataSetChanged. Recovered items collect in recoveredUnits, which finish()
 * packs into the result Intent. The lifecycle overrides wrap their super calls in NBS tracing
 * hooks.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.personalInfo.UnitItem;
import com.elnoren.mobile.login.viewmodel.PersonViewModel;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.elnoren.core.BaseActivity;
import lib.common.util.ToastUtils2;
import support.mobile.app.login.adapter.UnitListAdapter;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.gartetor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class DelUnitsActivity extends BaseActivity {

    public CToolbar toolbar;
    public SwipeRecyclerView recyclerView;
    /**
     * Passed to the adapter in initViews; the load and recover observers change it in place and
     * then refresh the adapter.
     */
    public List<UnitItem> units = new ArrayList<>();
    /**
     * Declared as ArrayList because Bundle.putParcelableArrayList in finish() accepts only an
     * ArrayList.
     */
    public ArrayList<UnitItem> recoveredUnits = new ArrayList<>();
    public PersonViewModel viewModel;
    public UnitListAdapter adapter;
    /**
     * Reused only by createMenuButton to measure the button title.
     */
    public Paint paint = new Paint();
    public NBSTraceUnit traceUnit;

    /**
     * 侧滑菜单样式
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Each row gets exactly one right-menu item, so that item's menu index is always 0.
            SwipeMenuItem menuItem = createMenuButton(getString(R.string.recover), getResources().getColor(R.color.public_swipe_menu_red));
            rightMenu.addMenuItem(menuItem);
        }
    };

    public OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // Only index 0, the recover button, triggers an action; the menu is closed whichever
            // button was tapped.
            int menuPosition = menuBridge.getPosition();
            UnitItem unit = adapter.getItem(position);
            if (menuPosition == 0) {
                recoverUnit(unit);
            }
            menuBridge.closeMenu();
        }
    };

    private void initViews() {
        toolbar = (CToolbar) findViewById(R.id.topBar);
        toolbar.setTitle(R.string.persioninfo_del_unit);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar cToolbar, View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rvUnit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplication()));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        adapter = new UnitListAdapter(getApplication(), units);
        recyclerView.setAdapter(adapter);
    }

    private SwipeMenuItem createMenuButton(String title, int color) {
        paint.setTextSize(DensityUtil.sp2px(this, 16.0F));
        // The width fits the measured title plus 24dp of padding; for example, a title measuring
        // 100px at density 3 gives 100 + 72 = 172px. The paint uses the same 16sp size as the
        // item's own text, so the measurement matches what is drawn.
        int width = (int) paint.measureText(title) + DensityUtil.dp2px(this, 24.0F);
        return new SwipeMenuItem(this)
                .setBackgroundColor(color)
                .setText(title)
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void observeUnits() {
        viewModel.loadDeletedUnits(this).observe(this, new Observer<ResponseResult>() {
            @Override
            public void onChanged(@Nullable ResponseResult responseResult) {
                // The list is replaced only when the result code is 1 and data is present, so a
                // failed load leaves the current rows unchanged.
                if (responseResult.getResult() == 1 && responseResult.getData() != null) {
                    units.clear();
                    List<UnitItem> items = (List<UnitItem>) responseResult.getData();
                    if (items != null) {
                        units.addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void recoverUnit(final UnitItem unit) {
        // The recover id is turned into a string by concatenation, and each recovery registers its
        // own observer on the returned LiveData.
        viewModel.recoverUnit(this, unit.getRecoverId() + "").observe(this, new Observer<ResponseResult>() {
            @Override
            public void onChanged(@Nullable ResponseResult responseResult) {
                if (responseResult.getResult() == 1) {
                    // The unit is removed by object identity or equality; the captured unit is the
                    // same object the adapter returned for the swiped row.
                    units.remove(unit);
                    adapter.notifyDataSetChanged();
                    recoveredUnits.add(unit);
                    // Once the last unit is recovered the screen closes on its own, and finish()
                    // then reports isRecoverdAllUnit as true.
                    if (units.isEmpty()) {
                        finish();
                    }
                } else {
                    // On failure the unit stays in the list and the server message is shown.
                    ToastUtils2.show(DelUnitsActivity.this, responseResult.getMsg());
                }
            }
        });
    }

    /**
     * Hands the recovered units back to the caller, if any were recovered.
     */
    @Override
    public void finish() {
        // If nothing was recovered no result is set, so the caller receives the default canceled
        // result with no data.
        if (!recoveredUnits.isEmpty()) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // The reading screen must use these exact key spellings.
            bundle.putBoolean("isRecoverdAllUnit", units.isEmpty());
            bundle.putParcelableArrayList("recoverdUnits", recoveredUnits);
            data.putExtras(bundle);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the views, view model and observer
        // are set up.
        NBSTraceEngine.startTracing(DelUnitsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_delete_unit);
        initViews();
        // Must run before observeUnits, which calls viewModel, and after initViews, whose adapter
        // the observers refresh.
        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        observeUnits();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DelUnitsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {NBSAppInstrumentation.activityRestartBeginIns(DelUnitsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();}

    @Override
    public void onResume() {NBSAppInstrumentation.activityResumeBeginIns(DelUnitsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();}

    @Override
    public void onStart() {
        // The start is reported to the state monitor before super.onStart, and the end is marked
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(DelUnitsActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(DelUnitsActivity.class.getName());
        super.onStop();

    }
}
