/*
 * Screen for choosing which items of a course are assigned to a class, with the choice submitted
 * for that class. The course id, class id and preselected ids come from intent extras. The view
 * model loads the course items and owns both the full list and the selected list. The adapter is
 * built on those two lists, so every change is followed by notifyDataSetChanged. Toolbar actions
 * go back, toggle select-all, or submit; success returns RESULT_OK and finishes.
 */
package com.elnoren.mobile.course.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.viewmodel.ClazzAssignSelectViewModel;
import com.elnoren.mobile.fanya.CourseManageItem;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.common.arch.result.ApiResult;
import lib.common.util.ToastUtils2;
import app.study.mobile.network.login.LoginCallback;
import lib.app.module.course.manage.adapter.ClazzAssignAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ClazzAssignSelectActivity extends BaseActivity implements CToolbar.ActionClickListener, ClazzAssignAdapter.OnItemSelectListener {
    public NBSTraceUnit _nbs_trace;
    private CToolbar toolbar;
    private View waitView;

    private RecyclerView recyclerView;
    private ClazzAssignAdapter adapter;

    private ClazzAssignSelectViewModel viewModel;
    private String courseId;
    private String clazzId;
    /**
     * Ids to preselect once the item list first arrives; null when the "selectids" extra is
     * missing.
     */
    private ArrayList<String> selectedIds;

    /**
     * Only reads extras here; loading waits until loadData, after the views and the list observer
     * exist.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ClazzAssignSelectViewModel.class);

        courseId = getIntent().getStringExtra("courseid");
        clazzId = getIntent().getStringExtra("clazzid");
        selectedIds = getIntent().getStringArrayListExtra("selectids");
    }

    /**
     * The wait view stays up until listObserver receives a list. If a login is needed, the
     * callback calls loadData again, so the load is retried after login and the wait view is shown
     * again.
     */
    private void loadData() {
        waitView.setVisibility(View.VISIBLE);

        viewModel.observeCourseItems(courseId, this, new LoginCallback() {
            @Override
            public void onLoggedIn() {
                loadData();
            }
        });
    }

    /**
     * Must run after initViewModel, because the adapter is given the view model's item and
     * selection lists. Left action 2 gets its label and visibility later, in updateSelectAllText.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(getResources().getString(R.string.clazz_allocation));

        toolbar.getLeftAction2().setClickable(true);
        toolbar.getLeftAction2().setTextColor(getResources().getColor(R.color.elnoren_blue));

        toolbar.getRightAction().setClickable(true);
        toolbar.getRightAction().setTextColor(getResources().getColor(R.color.elnoren_blue));
        toolbar.getRightAction().setActionText(R.string.bookCollections_OK);

        waitView = findViewById(R.id.pbWait);

        recyclerView = findViewById(R.id.rv_clazz_assign);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClazzAssignAdapter(this, viewModel.getAllItems(), viewModel.getSelectedItems());
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        toolbar.setOnActionClickListener(this);
        adapter.setOnItemSelectListener(this);
    }

    private void observeList() {
        viewModel.getItemsLiveData().observe(this, listObserver);
    }

    /**
     * 提交选择结果
     */
    private void submitSelection() {
        // Each tap observes a new LiveData from fetchAssignResult. The wait view tracks the
        // loading state, and only a non-null result with status 1 sets RESULT_OK and closes the
        // screen.
        waitView.setVisibility(View.VISIBLE);

        viewModel.fetchAssignResult(clazzId).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> result) {
                if (result.isLoading()) {
                    waitView.setVisibility(View.VISIBLE);
                } else {
                    waitView.setVisibility(View.GONE);

                    if (result.data != null &&
                            result.data.getStatus() == 1) {
                        ToastUtils2.show(ClazzAssignSelectActivity.this, "");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils2.show(ClazzAssignSelectActivity.this, "");
                    }
                }
            }
        });
    }

    /**
     * When a non-null list arrives, the preselected ids are applied before the select-all label is
     * computed, so the label reflects the initial selection. The adapter is refreshed whether or
     * not the list is null.
     */
    private Observer<List<CourseManageItem>> listObserver = new Observer<List<CourseManageItem>>() {
        @Override
        public void onChanged(@Nullable List<CourseManageItem> courseUnits) {
            waitView.setVisibility(View.GONE);

            if (courseUnits != null) {
                viewModel.selectByUserIds(selectedIds);
                updateSelectAllText();
            } else {
                ToastUtils2.show(ClazzAssignSelectActivity.this, "");
            }

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 全选或清空
     */
    private void selectAll() {
        viewModel.toggleSelectAll();
        updateSelectAllText();
        adapter.notifyDataSetChanged();
    }

    // 更新按钮标题
    private void updateSelectAllText() {
        toolbar.getLeftAction2().setVisibility(View.VISIBLE);

        if (viewModel.isAllSelected()) {
            toolbar.getLeftAction2().setText(R.string.grouplist_CancelAll);
        } else {
            toolbar.getLeftAction2().setText(R.string.grouplist_SelectAll);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClazzAssignSelectActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clazz_assign_select);

        initViewModel();
        initViews();
        initListener();
        observeList();
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Identity dispatch over three toolbar views: the left action goes back, the right action
     * submits, and left action 2 toggles select-all.
     */
    @Override
    public void onActionClick(CToolbar toolbar, View v) {
        if (v == this.toolbar.getLeftAction()) {
            onBackPressed();
        } else if (v == this.toolbar.getRightAction()) {
            submitSelection();
        } else if (v == this.toolbar.getLeftAction2()) {
            selectAll();
        }
    }

    /**
     * The position is unused here; this only refreshes the select-all label and redraws the list
     * after the adapter reports a selection change.
     */
    @Override
    public void onItemSelected(View view, int position) {
        updateSelectAllText();
        adapter.notifyDataSetChanged();
    }

    /**
     * The key event and lifecycle overrides below report to the NBS instrumentation classes around
     * the superclass calls and change no screen state.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClazzAssignSelectActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClazzAssignSelectActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClazzAssignSelectActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClazzAssignSelectActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClazzAssignSelectActivity.class.getName());
        super.onStop();
    }
}
