/*
 * Shows the user's recent reading records in a swipeable list, with pinned entries, a back-to-top
 * button and a load-more footer. The view model owns the records. Every refresh goes through
 * viewModel.loadRecords(showCommonUsed), and the records observer feeds the adapter, toggles the
 * empty view and recomputes the footer. Refreshes happen on creation, after a successful top-sign
 * update or delete, on result code 1 from CommonRecordSortActivity, and on a RecordsRefreshEvent
 * from EventBus. Swiping a row offers one delete item. For rows with top sign 1 its dialog clears
 * the top sign, and for other rows it deletes the record. Long-pressing a row with top sign 1
 * opens the sort screen.
 */
package com.elnoren.mobile.study.record.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.common.utils.CommonUtils;
import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.ui.view.HomePageFloatButton;
import com.elnoren.mobile.study.record.viewmodel.RecentRecordViewModel;
import com.gartetor.util.DensityUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemLongClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.core.widget.dialog.AlertDialogBuilder;
import app.platform.mobile.study.home.homepage.event.RecordsRefreshEvent;
import lib.common.arch.result.ApiResult;
import lib.common.util.ToastUtils2;
import shared.app.mobile.study.record.adapter.RecentRecordAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的-最近阅读界面
 */

@NBSInstrumented
public class RecentRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed when opening the sort screen. onActivityResult checks only the result code, not this
     * value.
     */
    public static final int REQUEST_CODE_SORT = 1;

    public CToolbar toolbar;
    public RecentRecordViewModel viewModel;
    public LinearLayoutManager layoutManager;
    public RelativeLayout emptyView;
    public HomePageFloatButton floatButton;
    /**
     * Set from the showCommonUsed intent extra and passed to every loadRecords call, so all
     * reloads keep the mode the screen was opened in.
     */
    public boolean showCommonUsed = false;

    public SwipeRecyclerView recyclerView;
    public RecentRecordAdapter adapter;
    public LoadMoreFooter loadMoreFooter;
    public NBSTraceUnit traceUnit;

    /**
     * The same footer is both added as a footer view and used as the load-more view, with
     * automatic loading on scroll.
     */
    private void initLoadMore() {
        loadMoreFooter = new LoadMoreFooter(this);
        recyclerView.addFooterView(loadMoreFooter);
        recyclerView.setLoadMoreView(loadMoreFooter);
        recyclerView.setAutoLoadMore(true);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(RecentRecordViewModel.class);
        // Only an extra equal to 1 turns the mode on. A missing extra reads as 0, which gives
        // false, and start() is where this extra is written.
        int type = getIntent().getIntExtra("showCommonUsed", 0);
        showCommonUsed = type == 1;
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mine_recentread);
        emptyView = (RelativeLayout) findViewById(R.id.view_empty);
        floatButton = (HomePageFloatButton) findViewById(R.id.iv_to_top);
        recyclerView = findViewById(R.id.rv_record);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        recyclerView.setOnItemLongClickListener(itemLongClickListener);
        initLoadMore();
        // The adapter starts with viewModel.getRecords(). Each LiveData emission then replaces its
        // data through setData.
        adapter = new RecentRecordAdapter(this, viewModel.getRecords());
        adapter.setOnActionListener(actionListener);
        recyclerView.setAdapter(adapter);
    }

    private void observeRecords() {
        viewModel.getRecordsLiveData().observe(this, new Observer<List<ResourceLog>>() {
            @Override
            public void onChanged(@Nullable List<ResourceLog> resourceLogs) {
                // Finishes any pending load-more on both the list and the footer before the new
                // records are shown.
                recyclerView.loadMoreFinish(false, false);
                loadMoreFooter.onLoadFinish(false, false);
                updateLoadMoreState();
                adapter.setData(resourceLogs);
                // A null list and an empty list both show the empty view.
                showEmptyView(resourceLogs == null || resourceLogs.isEmpty());
            }
        });
    }

    /**
     * Skipped while the footer is loading. The footer shows only when there are more items than
     * visible rows. For example, with first visible 0 and last visible 7, a count of 10 gives 9 >
     * 7, so it shows. A count of 8 gives 7 > 7, which is false, so it hides. A last position of -1
     * means no rows are laid out, so the footer hides.
     */
    private void updateLoadMoreState() {
        if (!loadMoreFooter.isLoading()) {
            //内容超过一屏时才显示底部加载视图
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastItemPosition = linearLayoutManager
                    .findLastVisibleItemPosition();
            int firstItemPosition = linearLayoutManager
                    .findFirstVisibleItemPosition();
            if (recyclerView.getAdapter().getItemCount() - 1 > lastItemPosition - firstItemPosition
                    && lastItemPosition != -1) {
                loadMoreFooter.show();
            } else {
                loadMoreFooter.hide();
            }
        }
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The item count against visible rows changes as the list settles, so the footer state
            // is recomputed on every scroll state change.
            super.onScrollStateChanged(recyclerView, newState);
            //页面滚动的时候，也要刷新footer的状态
            updateLoadMoreState();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The scrolled distance is estimated from the first visible row as if every row had
            // its height. For example, position 3 with height 200 and top -50 gives 3*200+50 =
            // 650. The button shows at or above the view model's threshold and hides only at
            // exactly 0. Values in between leave it as it is.
            int position = layoutManager.findFirstVisibleItemPosition();
            View firstView = layoutManager.findViewByPosition(position);
            if (firstView != null) {
                int firstItemVisibleHeight = firstView.getTop();
                //滑动长度
                int scrollHeight = position * firstView.getHeight() - firstItemVisibleHeight;
                if (scrollHeight >= viewModel.getScrollThreshold()) {
                    floatButton.show();
                } else if (scrollHeight == 0) {
                    floatButton.hide();
                }
            }
        }
    };

    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Rows of view type 1 get no swipe menu. Every other row gets a single delete item on
            // the right.
            if (adapter.getItemViewType(position) == 1) {
                return;
            }
            adapter.getItem(position);
            rightMenu.addMenuItem(buildMenuItem(getString(R.string.public_delete_record),
                    getResources().getColor(R.color.common_delete)));
        }
    };

    public Paint paint = new Paint();

    /**
     * The item width is the menu text measured at 16sp plus 24dp of padding, so longer labels
     * widen the button. A height of -1 is MATCH_PARENT, which fills the row.
     */
    private SwipeMenuItem buildMenuItem(String menuText, int bgColor) {
        paint.setTextSize(DensityUtil.sp2px(RecentRecordActivity.this, 16));
        int paintTextWidth = (int) paint.measureText(menuText) + DensityUtil.dp2px(RecentRecordActivity.this, 24);
        return new SwipeMenuItem(this)
                .setBackgroundColor(bgColor)
                .setText(menuText)
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(paintTextWidth)
                .setHeight(-1);
    }

    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar cToolbar, View v) {
            if (v == toolbar.getLeftAction()) {
                onBackPressed();
            }
        }
    };

    public OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(View itemView, int position) {
            // Repeated taps within the fast-click window are ignored.
            if (CommonUtils.isFastClick()) {
                return;
            }
            ResourceLog data = adapter.getItem(position);
            // A tap on a row with an open swipe menu only closes that menu. The record opens only
            // when nothing was closed.
            boolean isClosed = adapter.closeSwipeMenu(data);
            if (!isClosed) {
                viewModel.openRecord(RecentRecordActivity.this, data);
            }
        }
    };

    public OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int adapterPosition) {
            ResourceLog data = adapter.getItem(adapterPosition);
            // Only rows with top sign 1 open the sort screen. The result code it returns triggers
            // a reload in onActivityResult.
            if (data.getTopSign() == 1) {
                //跳转到常用排序页面
                Intent intent = new Intent(RecentRecordActivity.this, CommonRecordSortActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SORT);
            }
        }
    };

    public OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge bridge, int pos) {
            if (CommonUtils.isFastClick()) {
                return;
            }
            ResourceLog recordData = adapter.getItem(pos);
            // Rows with top sign 1 get the dialog that clears the top sign. Other rows get the
            // dialog that deletes the record.
            if (recordData.getTopSign() == 1) {
                showRemoveCommonDialog(bridge, recordData);
            } else {
                showDeleteRecordDialog(bridge, recordData);
            }
        }
    };

    public RecentRecordAdapter.OnActionListener actionListener = new RecentRecordAdapter.OnActionListener() {
        @Override
        public void onAction(ResourceLog data, int action) {
            updateRecord(data, action);
        }
    };

    /**
     * Makes two separate requests. The local updateTopSign result drives the reload, and
     * syncTopSign is observed with an empty callback only so its LiveData stays active. Action 1
     * also shows a toast on success. Any TRUE result reloads in the current showCommonUsed mode.
     */
    private void updateRecord(ResourceLog data, final int action) {
        viewModel.updateTopSign(data, action).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean updated) {
                if (updated == Boolean.TRUE) {
                    if (action == 1) {
                        ToastUtils2.show(RecentRecordActivity.this, "");
                    }
                    viewModel.loadRecords(RecentRecordActivity.this.showCommonUsed);
                }
            }
        });
        viewModel.syncTopSign(data, action).observe(this, new Observer<ApiResult<String>>() {
            @Override
            public void onChanged(@Nullable ApiResult<String> apiResult) {
            }
        });
    }

    private void initListener() {
        // This registration is paired with the unregister in onDestroy. Without it, refreshRecords
        // never receives events.
        EventBus.getDefault().register(this);
        toolbar.setOnActionClickListener(toolbarListener);
        floatButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code of 1 reloads, whatever the request code. CommonRecordSortActivity sets 1
        // after a successful save.
        if (resultCode == 1) {
            viewModel.loadRecords(showCommonUsed);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the back-to-top button is handled. It smooth-scrolls to the first row, and the
        // scroll listener then hides the button once the offset reaches 0.
        switch (v.getId()) {
            case R.id.iv_to_top:
                recyclerView.smoothScrollToPosition(0);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RecentRecordActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_record);
        // initViewModel must come first, because initViews reads viewModel.getRecords() and the
        // first load uses showCommonUsed. Observers are registered after the views because their
        // callbacks touch the adapter and footer.
        initViewModel();
        initViews();
        initListener();
        observeRecords();
        viewModel.loadRecords(showCommonUsed);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers RecordsRefreshEvent here. A null event, or one with refresh false, is
     * ignored.
     */
    @Subscribe
    public void refreshRecords(RecordsRefreshEvent event) {
        if (event != null && event.refresh) {
            viewModel.loadRecords(showCommonUsed);
        }
    }

    private void showRemoveCommonDialog(final SwipeMenuBridge bridge, final ResourceLog recordData) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(getString(R.string.something_delete_resource));
        builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming sends action 0 through updateRecord, and the menu closes at once
                // without waiting for the result.
                updateRecord(recordData, 0);
                bridge.closeMenu();
            }
        });
        builder.setNegativeButton(getString(R.string.validate_listview_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bridge.closeMenu();
            }
        });
        // The dialog cannot be dismissed outside its buttons, and both buttons close the swipe
        // menu, so it never stays open behind a dismissed dialog.
        builder.setCancelable(false);
        builder.show();
    }

    private void showDeleteRecordDialog(final SwipeMenuBridge bridge, final ResourceLog recordData) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(getString(R.string.something_delete_resource));
        builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list reloads only when the delete reports TRUE. On any other value the row
                // stays as it was.
                viewModel.deleteRecord(recordData).observe(RecentRecordActivity.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean deleted) {
                        if (deleted == Boolean.TRUE) {
                            viewModel.loadRecords(showCommonUsed);
                        }
                    }
                });
                bridge.closeMenu();
            }
        });
        builder.setNegativeButton(getString(R.string.validate_listview_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bridge.closeMenu();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Passing 1 as type opens the screen in showCommonUsed mode. Any other value shows the normal
     * list.
     */
    public static void start(Context from, int type) {
        Intent i = new Intent(from, RecentRecordActivity.class);
        i.putExtra("showCommonUsed", type);
        from.startActivity(i);
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass calls in NBS tracing hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RecentRecordActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RecentRecordActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RecentRecordActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RecentRecordActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RecentRecordActivity.class.getName());
        super.onStop();
    }
}
