/*
 * Lets the user reorder a course's classes by dragging, then saves the new order. The view model
 * loads the classes for the course id, and the adapter is built on its list. An ItemTouchHelper
 * around ItemTouchCallback performs the moves. Through SortListener, the adapter asks this
 * activity to start drags and reports order changes, which reveals the hidden save action. A save
 * with result 1 sets RESULT_OK, clears the course cache for the current account, and finishes.
 */
package com.elnoren.mobile.course.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.library.data.DataModel;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.viewmodel.ClazzSortViewModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import d.g.q.c.AccountManager2;
import com.elnoren.core.BaseActivity;
import d.g.q.f.ErrorMessageMapper;
import lib.common.arch.result.ApiResult;
import lib.common.util.ToastUtils2;
import lib.app.module.cache.CourseCacheManager;
import lib.app.module.course.manage.adapter.ClazzSortAdapter;
import lib.app.module.course.manage.adapter.ItemTouchCallback;
import lib.util.helper.ToastHelper;

import java.util.List;

@NBSInstrumented
public class ClazzSortActivity extends BaseActivity implements CToolbar.ActionClickListener, ClazzSortAdapter.SortListener {
    public NBSTraceUnit _nbs_trace;
    private CToolbar toolbar;
    private View waitView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ClazzSortAdapter adapter;
    /**
     * Kept as a field so onStartDrag can begin a drag on a holder the adapter hands over.
     */
    private ItemTouchHelper touchHelper;

    private ClazzSortViewModel viewModel;
    private String courseId;

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ClazzSortViewModel.class);
        courseId = getIntent().getStringExtra("courseid");
    }

    /**
     * Shows the wait view; listObserver hides it again whether or not a list arrives.
     */
    private void loadData() {
        waitView.setVisibility(View.VISIBLE);
        viewModel.observeCourse(courseId, this);
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.clazz_option_sort));
        // The save action stays hidden until onSortChanged reports a reorder, so an unchanged
        // order cannot be saved from this screen.
        toolbar.getRightAction().setVisibility(View.GONE);

        waitView = findViewById(R.id.pbWait);

        recyclerView = findViewById(R.id.rv_common_record_sort);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClazzSortAdapter(this, viewModel.getClazzListItems());
        recyclerView.setAdapter(adapter);

        // Attaching the helper makes the list respond to drag gestures, with ItemTouchCallback
        // relaying the moves to the adapter.
        touchHelper = new ItemTouchHelper(new ItemTouchCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void initListener() {
        toolbar.setOnActionClickListener(this);

        adapter.setSortListener(this);
    }

    private void saveSort() {
        // Every save tap observes a new LiveData, so resultObserver can be subscribed more than
        // once if the user taps again.
        viewModel.fetchClazzes(courseId).observe(this, resultObserver);
    }

    private Observer<ApiResult<DataModel>> resultObserver = new Observer<ApiResult<DataModel>>() {
        @Override
        public void onChanged(@Nullable ApiResult<DataModel> dataModelApiResult) {
            // There are three states. Loading shows the wait view. Success with result 1 clears
            // the cache for the current uid before finishing; any other result shows the server
            // message. An error is turned into text by ErrorMessageMapper.
            if (dataModelApiResult.isLoading()) {
                waitView.setVisibility(View.VISIBLE);
            } else {
                waitView.setVisibility(View.GONE);

                if (dataModelApiResult.isSuccess()) {
                    if (dataModelApiResult.data.getResult() == 1) {
                        setResult(RESULT_OK);
                        CourseCacheManager.getInstance().clear(AccountManager2.getInstance().getUid(), ClazzSortActivity.this);
                        finish();
                    } else {
                        ToastHelper.showText(ClazzSortActivity.this, dataModelApiResult.data.getMsg());
                    }
                } else if (dataModelApiResult.isError()) {
                    ToastHelper.showText(ClazzSortActivity.this, ErrorMessageMapper.getMessage(dataModelApiResult.error));
                }
            }
        }
    };

    private void observeData() {
        viewModel.getClazzLiveData().observe(this, listObserver);
    }

    /**
     * The adapter already holds the view model's list, so a non-null emission only needs a
     * refresh; a null emission shows a toast.
     */
    private Observer<List<Clazz>> listObserver = new Observer<List<Clazz>>() {
        @Override
        public void onChanged(@Nullable List<Clazz> clazzes) {
            waitView.setVisibility(View.GONE);

            if (clazzes != null) {
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils2.show(ClazzSortActivity.this, "");
            }
        }
    };

    /**
     * observeData runs before loadData, so the observer is attached before the request starts and
     * waitView already exists. initViews needs the view model, so initViewModel comes first.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClazzSortActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_sort);

        initViewModel();
        initViews();
        observeData();
        initListener();
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Once shown, the save action is never hidden again here, even if the user drags items back to
     * their original order.
     */
    @Override
    public void onSortChanged() {
        toolbar.getRightAction().setVisibility(View.VISIBLE);
    }

    /**
     * Called by the adapter to start a drag on a given row through the helper attached in
     * initViews.
     */
    @Override
    public void onStartDrag(ClazzSortAdapter.SortViewHolder sortViewHolder) {
        touchHelper.startDrag(sortViewHolder);
    }

    /**
     * The left action goes back and the right (save) action sends the current order; clicks from
     * other views are ignored.
     */
    @Override
    public void onActionClick(CToolbar toolbar, View v) {
        if (v == this.toolbar.getLeftAction()) {
            onBackPressed();
        } else if (v == this.toolbar.getRightAction()) {
            saveSort();
        }
    }

    /**
     * The key event and lifecycle overrides below only report to the NBS instrumentation classes
     * around the superclass calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClazzSortActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClazzSortActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClazzSortActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClazzSortActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClazzSortActivity.class.getName());
        super.onStop();
    }
}
