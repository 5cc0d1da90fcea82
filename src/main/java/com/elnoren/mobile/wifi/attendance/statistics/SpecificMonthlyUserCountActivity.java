/*
 * Shows a paged list of per-user counts for one month, with a header that sums them up, opened
 * with a StatisticsParams extra that sets the title, month, organization and a numeric type.
 * onCreate reads the extra, builds the views and view model, and asks for page 1. Each request
 * goes through buildQueryParams, which signs the query, and then through the view model. One
 * observer gets every result and decides whether to fill the list, end paging, or show an error or
 * empty state. Pull-to-refresh resets to page 1, and load-more moves to the next page, so both
 * share the page counter and the userList.
 */
package com.elnoren.mobile.wifi.attendance.statistics;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.StatisticsParams;
import com.elnoren.mobile.wifi.bean.UserCountBean;
import com.elnoren.mobile.wifi.bean.UserCountParams;
import com.elnoren.mobile.wifi.widget.ASErrorLayout;
import com.elnoren.mobile.wifi.widget.PunchLoadingView;
import com.elnoren.mobile.wifi.widget.StatisticsHeaderView;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.elnoren.core.BaseActivity;

import common.app.crypto.DigestUtils;
import common.app.mobile.punch.org.dept.DeptHelper;
import common.app.mobile.wifi.util.AppSecretProvider;
import common.app.mobile.wifi.util.DateUtils2;
import core.common.module.wifi.statistics.adapter.UserCountAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SpecificMonthlyUserCountActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller passes the StatisticsParams parcelable that
     * readIntentParams reads.
     */
    public static final String EXTRA_PARAMS = "params";
    public NBSTraceUnit _nbs_trace;
    public StatisticsParams params;

    public SpecificMonthlyUserCountViewModel viewModel;
    /**
     * The list handed to the adapter; this activity appends each page to it and clears it on
     * refresh, then notifies the adapter itself.
     */
    public final List<UserCountBean> userList = new ArrayList<>();
    public UserCountAdapter adapter;
    public SwipeRecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public CToolbar toolbar;
    public RelativeLayout headerLayout;
    public StatisticsHeaderView headerView;
    public ASErrorLayout errorLayout;
    public LoadMoreFooter loadMoreFooter;
    public PunchLoadingView loadingView;
    /**
     * One-based page that the next request will ask for; load-more raises it before the request,
     * and a failed load-more lowers it again.
     */
    public int page = 1;
    /**
     * Used both as the requested page size and as the full-page test that decides whether
     * load-more stays enabled.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Called by the list's auto load-more and by the footer; it shows the loading state and raises
     * page before requesting, so the observer sees page greater than 1 for every result that
     * follows.
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMoreFooter.onLoading();
            page++;
            requestUserCounts();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SpecificMonthlyUserCountActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specific_monthly_user_count);
        // Must come before initViews and the request, because both read fields of params at once.
        readIntentParams();
        initViews();
        // Safe only after initViews, since that method creates the viewModel that this request
        // calls.
        requestUserCounts();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        toolbar = findViewById(R.id.title_bar);
        toolbar.setTitle(params.getTitle());
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                if (action == SpecificMonthlyUserCountActivity.this.toolbar.getLeftAction()) {
                    finish();
                }
            }
        });

        initHeaderAndList();

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.elnorenBlue),
                getResources().getColor(R.color.wifi_light_red));
        // A refresh starts over: page goes back to 1 and the list is emptied before the request,
        // so the result is handled as a first page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                page = 1;
                userList.clear();
                adapter.notifyDataSetChanged();
                requestUserCounts();
            }
        });

        // Created after the list is set up but before observing and the first request; no callback
        // can reach viewModel before this assignment.
        viewModel = ViewModelProviders.of(this).get(SpecificMonthlyUserCountViewModel.class);
        observeViewModel();

        loadingView = findViewById(R.id.loading_view);
        loadingView.setMessageVisibility(View.GONE)
                .setProgressVisibility(View.VISIBLE)
                .setVisibility(View.VISIBLE);
    }

    private void initHeaderAndList() {
        // The header is a RecyclerView item that holds the summary header and the error layout, so
        // error and empty states are shown inside the list and not over it.
        headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_spec_monthly_usercount_header, null);
        headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView = headerLayout.findViewById(R.id.header_view);
        headerView.setTitle(DateUtils2.formatMonth(params.getTime())).setTitleColor(R.color.color_999999);
        errorLayout = headerLayout.findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.GONE);

        loadMoreFooter = new LoadMoreFooter(SpecificMonthlyUserCountActivity.this);
        loadMoreFooter.onWaitToLoadMore(loadMoreListener);
        loadMoreFooter.hide();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addHeaderView(headerLayout);
        recyclerView.addFooterView(loadMoreFooter);
        recyclerView.setLoadMoreView(loadMoreFooter);
        // Auto load-more and the footer share loadMoreListener, so both paths move page forward
        // the same way.
        recyclerView.setAutoLoadMore(true);
        // Each scroll checks again whether the list is taller than the screen, so the footer
        // appears only once there is something below the fold.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore();
            }
        });
        recyclerView.setLoadMoreListener(loadMoreListener);

        adapter = new UserCountAdapter(SpecificMonthlyUserCountActivity.this, userList, params);
        recyclerView.setAdapter(adapter);
        // Hidden until the first result arrives; the observer makes it visible whatever the
        // outcome.
        recyclerView.setVisibility(View.GONE);
    }

    private void observeViewModel() {
        // The observer's argument shadows the params field, which is why the type and counts below
        // are read through SpecificMonthlyUserCountActivity.this.params. The branch order matters:
        // the load-more cases (page greater than 1) are tested before the first-page error and
        // empty cases.
        viewModel.getUserCountData().observe(this, new Observer<UserCountParams>() {
            @Override
            public void onChanged(@Nullable UserCountParams params) {
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                // A failed load-more undoes the page increase so the next attempt asks for the
                // same page again. For example, page 3 fails, page goes back to 2, and the next
                // onLoadMore asks for 3 again, while load-more stays enabled.
                if (params == null && page > 1) {
                    page--;
                    recyclerView.loadMoreFinish(false, true);
                    loadMoreFooter.onLoadFinish(false, true);
                } else if (params != null && page > 1
                        && (params.getUserList() == null || params.getUserList().size() == 0)) {
                    // An empty later page means the end has been reached, so load-more is turned
                    // off without touching the data already shown.
                    recyclerView.loadMoreFinish(false, false);
                    loadMoreFooter.onLoadFinish(false, false);
                } else if (params == null) {
                    onError();
                } else if (params.getUserList() == null || params.getUserList().size() == 0) {
                    showNoData();
                } else {
                    errorLayout.setVisibility(View.GONE);
                    // The header totals come from the intent parameters and not from the response.
                    // Types 2, 3 and 4 each pick their own label pair, and any other type leaves
                    // the header text unchanged. Type 4 passes an empty prefix and -1, so only the
                    // record line is set.
                    if (SpecificMonthlyUserCountActivity.this.params.getType() == 2) {
                        showCountHeader(getResources().getString(R.string.wf_out_person_count),
                                SpecificMonthlyUserCountActivity.this.params.getUserCount(), getResources().getString(R.string.out_count2), SpecificMonthlyUserCountActivity.this.params.getNumber());
                    } else if (SpecificMonthlyUserCountActivity.this.params.getType() == 3) {
                        showCountHeader(getResources().getString(R.string.overtime_person_count),
                                SpecificMonthlyUserCountActivity.this.params.getUserCount(), getResources().getString(R.string.overtime_count2), SpecificMonthlyUserCountActivity.this.params.getNumber());
                    } else if (SpecificMonthlyUserCountActivity.this.params.getType() == 4) {
                        showCountHeader("", -1, getResources().getString(R.string.attendance_count2), SpecificMonthlyUserCountActivity.this.params.getUserCount());
                    }

                    List<UserCountBean> userCountBeans = params.getUserList();
                    // A full page means more pages may follow
                    if (userCountBeans != null && userCountBeans.size() == PAGE_SIZE) {
                        recyclerView.loadMoreFinish(false, true);
                        loadMoreFooter.onLoadFinish(false, true);
                    } else {
                        recyclerView.loadMoreFinish(false, false);
                        loadMoreFooter.onLoadFinish(false, false);
                    }
                    if (userCountBeans != null && userCountBeans.size() > 0) {
                        userList.addAll(userCountBeans);
                        adapter.notifyDataSetChanged();
                    }
                    // Sets the header back to wrap its content, undoing the full-height setting an
                    // earlier error or empty state may have left.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerLayout.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    headerLayout.setLayoutParams(layoutParams);
                    checkLoadMore();
                }
            }
        });
    }

    // Shows the footer only when the list is longer than the visible area
    private void checkLoadMore() {
        // Skipped while a load is running so the footer's loading state is not hidden mid-request.
        // For example, if getItemCount is 12, the first visible position is 0 and the last is 7,
        // then 11 > 7 and the footer is shown. A last position of -1 means nothing is laid out, so
        // it stays hidden.
        if (!loadMoreFooter.isLoading()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            if (recyclerView.getAdapter().getItemCount() - 1 > lastPosition - firstPosition
                    && lastPosition != -1) {
                loadMoreFooter.show();
            } else {
                loadMoreFooter.hide();
            }
        }
    }

    private void showNoData() {
        showErrorOrNoData(false);
    }

    private void onError() {
        showErrorOrNoData(true);
    }

    /**
     * Sets the summary counts to zero for the known types, then shows the error or no-data icon
     * and message inside the header item.
     */
    private void showErrorOrNoData(boolean errorFlag) {
        if (params.getType() == 2) {
            showCountHeader(getResources().getString(R.string.wf_out_person_count), 0,
                    getResources().getString(R.string.out_count2), 0);
        } else if (params.getType() == 3) {
            showCountHeader(getResources().getString(R.string.overtime_person_count), 0,
                    getResources().getString(R.string.overtime_count2), 0);
        } else if (params.getType() == 4) {
            showCountHeader("", -1, getResources().getString(R.string.attendance_count2), 0);
        }
        if (errorFlag) {
            errorLayout.setIcon(R.drawable.as_page_error)
                    .setMessage(R.string.wf_data_error)
                    .setVisibility(View.VISIBLE);
        } else {
            errorLayout.setIcon(R.drawable.as_nodata_icon)
                    .setMessage(R.string.wf_no_data)
                    .setVisibility(View.VISIBLE);
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full height lets the header item, with the error layout inside, fill the list area,
        // since there are no rows below it.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        headerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Each line is drawn only when its label is non-empty and its number is not negative, so
     * callers pass an empty label or -1 to leave a line untouched. For example, a 5-character
     * label with users 12 gives a 7-character text: characters 0 to 5 are grey and 5 to 7 are
     * blue.
     */
    private void showCountHeader(String prefixStr, int users, String suffixStr, int count) {
        if (!TextUtils.isEmpty(prefixStr) && users >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(prefixStr + users);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), 0, prefixStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.elnoren_blue)), prefixStr.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            headerView.setPersonText(builder);
        }
        if (!TextUtils.isEmpty(suffixStr) && count >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(suffixStr + count);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), 0, suffixStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.elnoren_blue)), suffixStr.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            headerView.setRecordText(builder);
        }
    }

    private void readIntentParams() {
        params = getIntent().getParcelableExtra(EXTRA_PARAMS);
    }

    /**
     * Every request, whether first, refresh or load-more, uses the current page value and is
     * signed again, since the signature includes the page and the current time.
     */
    private void requestUserCounts() {
        ASQueryParams queryParams = buildQueryParams();
        viewModel.loadUserCounts(page, PAGE_SIZE, queryParams, params.getType());
    }

    private ASQueryParams buildQueryParams() {
        ASQueryParams queryParams = new ASQueryParams();
        queryParams.setMonth(DateUtils2.formatMonth(params.getTime()));
        // The timestamp is taken now, so two requests never share the same signature input even
        // for the same page.
        queryParams.setDateTime(DateUtils2.formatDateTime(System.currentTimeMillis()));
        queryParams.setDeptId(DeptHelper.getDeptId());
        // Integer.parseInt throws NumberFormatException if the account id is not numeric, and that
        // would abort the request from whichever path called it.
        queryParams.setUid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        queryParams.setOrgId(params.getOrgId());
        // Request signature: parameters in fixed order followed by the app secret
        String beforeEnc = "[cpage=" + page + "][datetime=" + queryParams.getDateTime()
                + "][deptId=" + queryParams.getDeptId()
                + "][month=" + queryParams.getMonth()
                + "][orgId=" + queryParams.getOrgId() + "]" + "[pageSize=" + PAGE_SIZE
                + "][sign=officeApp][uid=" + queryParams.getUid() + "]"
                + AppSecretProvider.getSecret();
        // The digest is stored in the query as enc. The page and PAGE_SIZE in the signed text are
        // the same values requestUserCounts passes to loadUserCounts, so the two must stay in
        // step.
        String enc = DigestUtils.digest(beforeEnc);
        queryParams.setEnc(enc);
        return queryParams;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below pass each event to the monitoring agent and then
        // call the normal framework method.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SpecificMonthlyUserCountActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SpecificMonthlyUserCountActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SpecificMonthlyUserCountActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SpecificMonthlyUserCountActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SpecificMonthlyUserCountActivity.class.getName());
        super.onStop();
    }
}
