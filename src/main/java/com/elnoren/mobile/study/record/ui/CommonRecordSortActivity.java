/*
 * Screen for reordering records by drag and saving the new order. onCreate sets up the view model,
 * then a RecordSortAdapter over viewModel.getRecords(), with an ItemTouchHelper driven by
 * RecordSortCallback. It then observes the records LiveData and starts a load. The toolbar's save
 * action stays hidden until the adapter reports the first reorder. Tapping save asks the view
 * model to save and watches getSortResult. A TRUE result sets result code 1 and closes the screen,
 * and RecentRecordActivity reloads its list on that code. The remaining lifecycle overrides only
 * wrap the superclass calls in NBS tracing hooks.
 */
package com.elnoren.mobile.study.record.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.record.viewmodel.CommonRecordSortViewModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.common.arch.result.ApiResult;
import shared.app.mobile.study.record.adapter.RecordSortAdapter;
import shared.app.mobile.study.record.adapter.RecordSortCallback;

import java.util.List;

@NBSInstrumented
public class CommonRecordSortActivity extends BaseActivity implements CToolbar.ActionClickListener, RecordSortAdapter.OnStartDragListener {

    public CToolbar toolbar;
    public RecyclerView recyclerView;
    public CommonRecordSortViewModel viewModel;
    public LinearLayoutManager layoutManager;
    /**
     * Built once over the list from viewModel.getRecords(). Later loads reach the rows only
     * through adapterObserver's notifyDataSetChanged.
     */
    public RecordSortAdapter adapter;
    /**
     * Shared by the swipe/drag callback set up in initViews and by onStartDrag, which starts drags
     * by hand.
     */
    public ItemTouchHelper itemTouchHelper;
    public NBSTraceUnit traceUnit;

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CommonRecordSortViewModel.class);
    }

    private void loadRecords() {
        viewModel.loadRecords();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.getRightAction().setText(R.string.record_sort_save);
        // Hidden so saving is offered only after onSortChanged reports a reorder.
        toolbar.getRightAction().setVisibility(View.GONE);
        recyclerView = findViewById(R.id.rv_common_record_sort);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecordSortAdapter(this, viewModel.getRecords());
        recyclerView.setAdapter(adapter);
        // RecordSortCallback applies move gestures to the adapter. Attaching the helper enables
        // dragging rows.
        ItemTouchHelper.Callback callback = new RecordSortCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void observeSaveResult() {
        //修改排序
        LiveData<ApiResult<Boolean>> result = viewModel.saveSort();
        // A null from saveSort ends here with a toast, and no observer is attached to the sort
        // result.
        if (result == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        // The empty observer keeps the save request's LiveData active while the screen is started.
        // The outcome is read from getSortResult instead.
        result.observe(this, new Observer<ApiResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Boolean> apiResult) {
            }
        });

        // Only TRUE sets result code 1 and leaves. FALSE or null keeps the user on the screen.
        viewModel.getSortResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean sorted) {
                if (sorted == Boolean.TRUE) {
                    setResult(1);
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Only tells the adapter to redraw. The adapter already holds the view model's list, so the
     * emitted list itself is not used.
     */
    public Observer<List<ResourceLog>> adapterObserver = new Observer<List<ResourceLog>>() {
        @Override
        public void onChanged(@Nullable List<ResourceLog> resourceLogs) {
            adapter.notifyDataSetChanged();
        }
    };

    private void observeRecords() {
        viewModel.getRecordsLiveData().observe(this, adapterObserver);
    }

    private void initListener() {
        toolbar.setOnActionClickListener(this);
        adapter.setOnStartDragListener(this);
    }

    /**
     * Called by the adapter when rows are reordered, which reveals the save action.
     */
    @Override
    public void onSortChanged() {
        toolbar.getRightAction().setVisibility(View.VISIBLE);
    }

    /**
     * initViews must run before observeRecords and initListener, because both use the adapter or
     * toolbar it creates. Loading comes last, after the observer is registered.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CommonRecordSortActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_sort);
        initViewModel();
        initViews();
        observeRecords();
        initListener();
        loadRecords();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStartDrag(RecordSortAdapter.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onActionClick(CToolbar cToolbar, View v) {
        // The left action goes back without saving. The right action, shown after a reorder,
        // triggers the save.
        if (v == toolbar.getLeftAction()) {
            onBackPressed();
        } else if (v == toolbar.getRightAction()) {
            observeSaveResult();
        }
    }

    /**
     * Starts without asking for a result, so the result code set after a save is only seen by
     * callers using startActivityForResult, as RecentRecordActivity does.
     */
    public static void launch(Context c) {
        c.startActivity(new Intent(c, CommonRecordSortActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CommonRecordSortActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CommonRecordSortActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CommonRecordSortActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CommonRecordSortActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CommonRecordSortActivity.class.getName());
        super.onStop();
    }
}
