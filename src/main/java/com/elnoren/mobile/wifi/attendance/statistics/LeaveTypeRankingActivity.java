/*
 * Shows a paged ranking of leave records for the month and department passed in the "params"
 * intent extra. It first loads leave types through the view model. leaveTypeObserver then fills
 * the header and, unless the loading flag is set, requests page 1 of the list. rankingObserver
 * merges each page into leaveList, which the adapter holds directly, and updates load-more state
 * and the empty view. The page counter and the loading flag are shared between the request methods
 * and the observers, and each list request and each leave-type request is signed with a digest
 * built from its parameters.
 */
package com.elnoren.mobile.wifi.attendance.statistics;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.wifi.apiresponse.LeaveTypeResponse;
import com.elnoren.mobile.wifi.bean.ASBundleParams;
import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.LeaveBean;
import com.elnoren.mobile.wifi.bean.LeaveTypeBean;
import com.elnoren.mobile.wifi.bean.LeaveTypeParams;
import com.elnoren.mobile.wifi.bean.StatisticsParams;
import com.elnoren.mobile.wifi.viewmodel.LeaveRankingViewModel;
import com.elnoren.mobile.wifi.widget.ASErrorLayout;
import com.elnoren.mobile.wifi.widget.LeaveTypeRankingHeaderView;
import com.elnoren.mobile.wifi.widget.PunchLoadingView;
import com.elnoren.mobile.wifi.widget.PunchTopTitleLayout;
import com.elnoren.study.account.AccountManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.app.crypto.DigestUtils;
import common.app.mobile.punch.org.dept.DeptHelper;
import common.app.mobile.wifi.util.AppSecretProvider;
import common.app.mobile.wifi.util.DateUtils2;
import core.common.mobile.wifi.attendance.statistics.LeaveTypeUtils;
import core.shared.module.attendance.BaseStatisticsActivity;
import core.shared.module.attendance.statistics.support.LeaveRankingAdapter;
import note.image.upload.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 请假排名的 activity
 */
public class LeaveTypeRankingActivity extends BaseStatisticsActivity {
    /**
     * Also decides whether more pages exist: a reply with exactly 20 users keeps load more
     * enabled, while one with 19 or fewer ends it.
     */
    public static final int PAGE_SIZE = 20;
    private SwipeRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private LeaveRankingAdapter adapter;
    private LeaveTypeRankingHeaderView headerView;
    private LoadMoreFooter loadMoreFooter;
    private ASErrorLayout errorLayout;
    private PunchLoadingView loadingView;

    /**
     * The adapter holds this list, so observers change it in place and then notify the adapter;
     * item clicks index straight into it by position.
     */
    private List<LeaveBean> leaveList = new ArrayList<>();
    private ASBundleParams bundleParams;
    private LeaveRankingViewModel viewModel;
    /**
     * Set by onTypeSwitch so that the next leave-type result does not also request the list;
     * cleared on every leave-type result, including null.
     */
    private boolean loading;
    /**
     * One-based page number: a non-load-more request resets it to 1, and load more adds 1 before
     * sending.
     */
    private int page;

    /**
     * 根据最新的参数 拉取排行列表
     */
    @Override
    public void loadData() { // 在下拉刷新的时候调用
        fetchRanking(headerView.getLeaveType());
    }

    @Override
    public void initViews() {
        bundleParams = getIntent().getParcelableExtra("params");
        // finish does not return, so initViews returns right after it, before initHeaderView
        // reads bundleParams.
        if (bundleParams == null) {
            finish();
            return;
        }
        // Created only after the params check, so a finished activity never creates or binds the
        // view model.
        viewModel = ViewModelProviders.of(this).get(LeaveRankingViewModel.class);

        errorLayout = (ASErrorLayout) findViewById(R.id.errorLayout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.elnorenBlue), getResources().getColor(R.color.wifi_light_red));
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerView);
        PunchTopTitleLayout titleLayout = (PunchTopTitleLayout) findViewById(R.id.titleLayout);
        loadingView = (PunchLoadingView) findViewById(R.id.loadingView);

        initHeaderView();
        initLoadMoreFooter();
        titleLayout.setTitle(getString(R.string.leave_ranking)).setRightVisibility(View.GONE).apply();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LeaveRankingAdapter(leaveList);
        // The adapter starts with the header's current list type; applyListResult sets it again
        // after each result in case the header switched.
        adapter.setLeaveListType(headerView.getLeaveListType());
        recyclerView.addHeaderView(headerView);
        // The same footer object is both the footer view and the load-more view, so its loading
        // and finished states drive both.
        recyclerView.addFooterView(loadMoreFooter);
        recyclerView.setLoadMoreView(loadMoreFooter);
        recyclerView.setAutoLoadMore(true);
        recyclerView.setAdapter(adapter);
        // The list stays hidden until emptyObserver receives false; before that, only the loading
        // and error views can show.
        recyclerView.setVisibility(View.GONE); // 初始时 隐藏
    }

    @Override
    public void initListener() {
        // The footer and the recycler view share one listener, so a tap and an automatic load both
        // go through requestPage with load more.
        loadMoreFooter.onWaitToLoadMore(loadMoreListener);
        recyclerView.setLoadMoreListener(loadMoreListener);

        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(true);
            loadData();
        });
        // 滚动时更新 加载更多 的显示状态
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateLoadMore();
            }
        });
        headerView.setOnSwitchCheckedListener(new LeaveTypeRankingHeaderView.OnSwitchCheckedListener() {
            @Override
            public void onListSwitch(boolean isTypeList) {
                // 根据 请假列表类型 重新拉取第一页
                requestPage(headerView.getLeaveListType(), false);
            }

            @Override
            public void onTypeSwitch(boolean isLeave) {
                // 重新请求类型数据，回调中不再重复请求列表
                loading = true;
                // This starts a full reload of the leave types, not only the list, and the switch
                // result is then handled in leaveTypeObserver.
                refreshLayout.setRefreshing(true);
                fetchRanking(headerView.getLeaveType());
            }
        });
        adapter.setOnItemClickListener(new LeaveRankingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LeaveBean leaveBean = leaveList.get(position);

                Intent intent = new Intent(LeaveTypeRankingActivity.this, IndividualDetailActivity.class);
                StatisticsParams params = new StatisticsParams();
                params.setUid(leaveBean.getUid());
                params.setName(leaveBean.getUname());
                // Detail params combine the tapped row's user data with this screen's date and
                // department.
                params.setTime(bundleParams.getDate());
                params.setTitle(getString(R.string.leave_individual));
                params.setType(1);
                params.setOrgId(bundleParams.getDepartmentID());
                params.setNumber(leaveBean.getNumber());
                params.setDuration(leaveBean.getDuration());
                intent.putExtra("params", params);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // initViews may call finish, so the null check below keeps the observers and listeners
        // from being set up on a closing activity.
        initViews();
        if (bundleParams == null) {
            return;
        }
        bindViewModel();
        initListener();
        // Runs last, after the observers and listeners exist, so the first results have somewhere
        // to go.
        refreshOnStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_leave_type_ranking;
    }

    /**
     * 加载更多的数据
     */
    private SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The footer is marked as loading first, so updateLoadMore leaves it alone until
            // loadMoreFinish or onLoadFinish arrives.
            loadMoreFooter.onLoading();
            // 根据 页面参数 请求 更多的 列表数据
            requestPage(headerView.getLeaveListType(), true);
        }
    };

    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean showLoadingView) {
            // A null value and FALSE both hide the loading view.
            loadingView.setLoadingVisibility(showLoadingView == Boolean.TRUE ? View.VISIBLE : View.GONE);
        }
    };

    private Observer<Boolean> emptyObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean showEmptyView) {
            if (showEmptyView == Boolean.TRUE) {
                errorLayout.setMessage(R.string.wf_no_data).setIcon(R.drawable.as_nodata_icon).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                errorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    private Observer<LeaveTypeParams> leaveTypeObserver = new Observer<LeaveTypeParams>() {
        @Override
        public void onChanged(@Nullable LeaveTypeParams params) {
            // A null result is treated as a failed load: the flag is still cleared and the empty
            // view is shown.
            if (params != null) {
                List<LeaveTypeBean> leaveTypeList = params.getLeaveTypeList();
                // An empty type list keeps the header's existing types, but the list request below
                // still runs.
                if (!CollectionUtils.isEmpty(leaveTypeList)) {
                    LeaveTypeUtils.setLeaveTypes(params.getLeaveTypes());
                    // The header's current type is passed back in so the selection is kept when
                    // the types are replaced.
                    headerView.setLeaveTypes(leaveTypeList, headerView.getLeaveType());
                }
                if (!loading) { // 不再处于Loading  True时不请求
                    requestPage(headerView.getLeaveListType(), false);
                }
                loading = false; // 解除 加载中 标记
            } else {
                loading = false; // 仍然解除 加载中 标记
                // Only the empty flag changes here; the ranking list is not cleared.
                viewModel.setEmpty(true);
            }
            // Cleared on every path, because the refresh indicator was turned on before
            // fetchRanking.
            refreshLayout.setRefreshing(false);
        }
    };

    private Observer<LeaveTypeResponse> rankingObserver = new Observer<LeaveTypeResponse>() {
        @Override
        public void onChanged(@Nullable LeaveTypeResponse leaveTypeResponse) {
            // The list is cleared before success is checked, so a failed first page leaves the
            // screen empty instead of showing stale rows.
            if (page == 1) {
                leaveList.clear();
            }

            if (leaveTypeResponse != null && leaveTypeResponse.isSuccess()) {
                List<LeaveBean> userList = leaveTypeResponse.getData().getUserList();
                // For example, 20 users means another page may exist and 7 means the end, but a
                // failed reply keeps load more open below.
                if (!CollectionUtils.isEmpty(userList) && userList.size() == PAGE_SIZE) {
                    recyclerView.loadMoreFinish(false, true);
                    loadMoreFooter.onLoadFinish(false, true);
                } else {
                    recyclerView.loadMoreFinish(false, false);
                    loadMoreFooter.onLoadFinish(false, false);
                }
                if (!CollectionUtils.isEmpty(userList)) {
                    leaveList.addAll(userList);
                }
            } else {
                // A failed later page is asked for again on the next load more.
                if (page > 1) {
                    page--;
                }
                // After a failure, load more stays enabled so the user can retry the same page.
                recyclerView.loadMoreFinish(false, true);
                loadMoreFooter.onLoadFinish(false, true);
            }
            applyListResult();
        }
    };

    private void bindViewModel() {
        // Each observer is tied to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel.getLoadingData().observe(this, loadingObserver);
        viewModel.getLeaveTypeData().observe(this, leaveTypeObserver);
        viewModel.getEmptyData().observe(this, emptyObserver);
        viewModel.getRankingData().observe(this, rankingObserver);
    }

    private void refreshOnStart() {
        // The first load is posted to a handler instead of being called inline, and it shows the
        // refresh indicator just as a pull-to-refresh would.
        getWeakHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    /**
     * 按请假类型发起请求
     *
     * @param type 请假类型
     */
    private void fetchRanking(int type) {
        ASQueryParams params = buildQueryParams();
        // The signed text lists the request's keys in alphabetical order as [key=value] pairs and
        // then appends the app secret; the digest goes into enc.
        String enc = "[datetime=" + params.getDateTime() + "]" + "[deptId=" + params.getDeptId() + "]" + "[month=" + params.getMonth() + "]" + "[orgId=" + params.getOrgId() + "]" + "[sign=officeApp]" + "[type=" + type + "]" + "[uid=" + params.getUid() + "]" + AppSecretProvider.getSecret();
        String entryString = DigestUtils.digest(enc);
        params.setEnc(entryString);
        viewModel.loadLeaveTypes(params, type);
    }

    /**
     * 参数：date, month, dateTime：当前时间, deptId：部门Id,
     * orgId 组织id, uid 用户id
     *
     * @return ASQueryParams
     */
    private ASQueryParams buildQueryParams() {
        ASQueryParams params = new ASQueryParams();
        // Date and month both get the month format of the same date.
        params.setDate(DateUtils2.formatMonth(bundleParams.getDate()));
        params.setMonth(DateUtils2.formatMonth(bundleParams.getDate()));
        // 当前时间
        params.setDateTime(DateUtils2.formatDateTime(System.currentTimeMillis()));
        params.setDeptId(DeptHelper.getDeptId());
        // Integer.parseInt throws NumberFormatException if the account's puid is not a plain
        // integer.
        params.setUid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        params.setOrgId(bundleParams.getDepartmentID());
        return params;
    }

    /**
     * 初始化 加载更多的视图
     */
    private void initLoadMoreFooter() {
        loadMoreFooter = new LoadMoreFooter(this);
        // The footer starts hidden, and updateLoadMore shows it only once the list is longer than
        // the screen.
        loadMoreFooter.hide();
    }

    /**
     * 初始化 header 视图
     */
    private void initHeaderView() {
        headerView = new LeaveTypeRankingHeaderView(this);

        // bundleParams must be non-null here, which initViews checks before calling this.
        headerView.setDate(DateUtils2.formatDisplayDate(bundleParams.getDate()));
    }

    /**
     * 根据 排行的结果 展示和底部刷新
     */
    private void applyListResult() {
        refreshLayout.setRefreshing(false);
        // Clears the loading LiveData, which hides loadingView through loadingObserver.
        viewModel.setLoading(false);
        adapter.setLeaveListType(headerView.getLeaveListType());
        adapter.notifyDataSetChanged();
        // 无数据时显示空视图
        if (adapter.getItemCount() > 0) {
            viewModel.setEmpty(false);
        } else {
            viewModel.setEmpty(true);
        }
        updateLoadMore();
    }

    /**
     * 更新加载更多的状态
     */
    private void updateLoadMore() {
        // Skipped while a load is in progress, so the footer keeps showing its loading state.
        if (!loadMoreFooter.isLoading()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int end = layoutManager.findLastVisibleItemPosition();
            int start = layoutManager.findFirstVisibleItemPosition();
            // For example, first 0 and last 9 give visible 9; with 25 items, 24 > 9, so the footer
            // is shown.
            int visible = end - start;

            int total = recyclerView.getAdapter().getItemCount();

            // NO_POSITION means no rows are laid out yet, so the footer stays hidden.
            if (total - 1 > visible && end != RecyclerView.NO_POSITION) {
                loadMoreFooter.show();
            } else {
                loadMoreFooter.hide();
            }
        }
    }

    /**
     * 加载 请假类型下的 排行列表数据
     *
     * @param type       请假列表类型
     * @param isLoadMore true 加载更多页面（底部刷新）  false 重置页面又重新加载一页（下拉刷新）
     */
    private void requestPage(int type, boolean isLoadMore) {
        if (isLoadMore) {
            // The page is advanced before the request; rankingObserver rolls it back if it fails,
            // so the next load more asks for the same page again.
            page += 1;
        } else {
            // The refresh indicator is shown for a new first page; load more relies on the
            // footer's loading state instead.
            refreshLayout.setRefreshing(true);
            page = 1;
        }
        ASQueryParams params = buildQueryParams();
        // Same pattern as in fetchRanking, plus the cpage and pageSize keys in their alphabetical
        // places, so the digest changes with the page.
        String enc = "[cpage=" + page + "]" + "[datetime=" + params.getDateTime() + "]" + "[deptId=" + params.getDeptId() + "]" + "[month=" + params.getMonth() + "]" + "[orgId=" + params.getOrgId() + "]" + "[pageSize=" + PAGE_SIZE + "]" + "[sign=officeApp]" + "[type=" + type + "]" + "[uid=" + params.getUid() + "]" + AppSecretProvider.getSecret();
        String entryString = DigestUtils.digest(enc);
        params.setEnc(entryString);
        // The page sent is the one just computed, and rankingObserver reads the same field to
        // decide whether to clear the list or roll the page back.
        viewModel.loadRanking(params, type, page, PAGE_SIZE);
    }
}
