/*
 * Shows one day's attendance records for one category, picked by the type in the StatisticsParams
 * that the caller puts in the intent: type 2 goes through DailyOutViewModel, type 3 through
 * DailyOvertimeViewModel, and any other value through DailyLeaveViewModel. onCreate reads the
 * params, sets up the toolbar, list, header and pull-to-refresh, subscribes to the view model for
 * that type, then starts the first load. Each load sends a signed ASQueryParams. The observer
 * appends the returned page to statisticsList, redraws the header counts and uses the page size to
 * decide whether more rows may follow. Paging state lives in page, which load-more, refresh and
 * failure handling all change before or after loadData reads it.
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
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.fanya.ui.AutoGridView;
import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.BaseStatisticsBean;
import com.elnoren.mobile.wifi.bean.LeaveParams;
import com.elnoren.mobile.wifi.bean.LeaveSsBean;
import com.elnoren.mobile.wifi.bean.LeaveTypeBean;
import com.elnoren.mobile.wifi.bean.LeaveTypeParams;
import com.elnoren.mobile.wifi.bean.OutParams;
import com.elnoren.mobile.wifi.bean.OutSsBean;
import com.elnoren.mobile.wifi.bean.OvertimeParams;
import com.elnoren.mobile.wifi.bean.OvertimeSsBean;
import com.elnoren.mobile.wifi.bean.StatisticsParams;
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

import core.common.mobile.wifi.attendance.statistics.LeaveTypeAdapter;
import core.common.mobile.wifi.attendance.statistics.LeaveTypeUtils;
import common.app.crypto.DigestUtils;
import common.app.mobile.punch.org.dept.DeptHelper;
import common.app.mobile.wifi.statistics.ui.StatisticsAdapter;
import common.app.mobile.wifi.util.AppSecretProvider;
import common.app.mobile.wifi.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体某一天的考勤统计
 */
@NBSInstrumented
public class SpecificDailyStatisticsActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller puts the StatisticsParams parcel; readParams reads
     * it back.
     */
    public static final String EXTRA_PARAMS = "params";
    /**
     * Rows asked for per page. A reply holding exactly this many rows means another page may
     * exist, and the value is also signed into paged requests.
     */
    public static final int PAGE_SIZE = 20;

    public SwipeRefreshLayout refreshLayout;
    public SwipeRecyclerView recyclerView;
    public CToolbar toolbar;
    public LoadMoreFooter loadMoreFooter;

    /**
     * Set once from the intent; its type picks the view model, the header layout and the request
     * path, and most methods read it without a null check.
     */
    public StatisticsParams statisticsParams;
    /**
     * Leave categories shown in the header grid. The leave-type observer refills it, and
     * summaryAdapter holds the same list, so the adapter must be notified after it changes.
     */
    public final List<LeaveTypeBean> leaveTypes = new ArrayList<>();

    public LeaveTypeAdapter summaryAdapter;
    public StatisticsAdapter statisticsAdapter;
    /**
     * Rows of the shown category, gathered across pages and held by statisticsAdapter too; only
     * pull-to-refresh empties it.
     */
    public final List<BaseStatisticsBean> statisticsList = new ArrayList<>();

    /**
     * One-based page index sent with list requests and signed into the query. Load-more raises it,
     * refresh resets it to 1, and a failed later page lowers it again.
     */
    public int page = 1;

    /**
     * initViews creates only the view model that matches the type and leaves the other two null,
     * so loadData must branch on the same type values.
     */
    public DailyLeaveViewModel leaveViewModel;
    public DailyOutViewModel outViewModel;
    public DailyOvertimeViewModel overtimeViewModel;

    public RelativeLayout headerLayout;
    public TextView dateView;
    public AutoGridView summaryView;
    public StatisticsHeaderView headerView;
    public ASErrorLayout errorLayout;
    public PunchLoadingView loadingView;

    public NBSTraceUnit traceUnit;

    /**
     * The footer and the list both use this listener, so either the footer's own trigger or the
     * list's auto load-more moves to the next page.
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Puts the footer into its loading state, which checkLoadMore checks before it shows
            // or hides the footer.
            loadMoreFooter.onLoading();
            // The page number advances before the request and is rolled back if the load fails,
            // so the same page is requested again on the next scroll.
            page++;
            loadData();
        }
    };

    /**
     * Paged requests add cpage and pageSize to the signature; see buildQueryParams.
     */
    private ASQueryParams buildPageParams() {
        return buildQueryParams(true);
    }

    private void readParams() {
        // The caller must supply this extra, because later steps read its fields directly.
        statisticsParams = getIntent().getParcelableExtra(EXTRA_PARAMS);
    }

    /**
     * Uses the same type values as initViews. For leave, the list is not asked for here: leave
     * types are fetched first, and their observer then requests the leave list at the current
     * page, so each leave load, including load-more and refresh, also refetches the types.
     */
    private void loadData() {
        if (statisticsParams.getType() == 2) {
            outViewModel.loadOutList(page, PAGE_SIZE, buildPageParams());
        } else if (statisticsParams.getType() == 3) {
            overtimeViewModel.loadOvertimeList(page, PAGE_SIZE, buildPageParams());
        } else {
            leaveViewModel.loadLeaveTypes(buildQueryParams(false));
        }
    }

    private void initHeader() {
        // The header is inflated without a parent, so it gets no layout params from the XML root.
        // RecyclerView.LayoutParams are therefore set by hand, and the three header methods later
        // cast to that class to change the height.
        headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_header_daily_statistics, null);
        headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dateView = headerLayout.findViewById(R.id.date);
        dateView.setText(DateUtils2.format(statisticsParams.getTime(), "yyyy-MM-dd"));
        // The date and the leave-type grid are only used on the leave path, so they start hidden
        // for types 2 and 3.
        dateView.setVisibility(statisticsParams.getType() == 2 || statisticsParams.getType() == 3 ? View.GONE : View.VISIBLE);
        summaryView = headerLayout.findViewById(R.id.summary_view);
        summaryView.setVisibility(statisticsParams.getType() == 2 || statisticsParams.getType() == 3 ? View.GONE : View.VISIBLE);
        summaryAdapter = new LeaveTypeAdapter(this, leaveTypes);
        summaryView.setAdapter(summaryAdapter);
        headerView = headerLayout.findViewById(R.id.head_view);
        // The counts header and the error view stay hidden until the first reply decides which one
        // applies.
        headerView.setVisibility(View.GONE);
        errorLayout = headerLayout.findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.GONE);
    }

    private void initRecycler() {
        initHeader();

        // The footer is both the last item of the list and its load-more view. It starts hidden
        // until checkLoadMore finds more items than fit on screen.
        loadMoreFooter = new LoadMoreFooter(this);
        loadMoreFooter.setLoadMoreListener(loadMoreListener);
        loadMoreFooter.hide();

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addHeaderView(headerLayout);
        recyclerView.addFooterView(loadMoreFooter);
        recyclerView.setLoadMoreView(loadMoreFooter);
        recyclerView.setAutoLoadMore(true);
        // Checked again on every scroll, so the footer appears once the content is longer than the
        // visible area.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore();
            }
        });
        recyclerView.setLoadMoreListener(loadMoreListener);
        statisticsAdapter = new StatisticsAdapter(this, statisticsList);
        recyclerView.setAdapter(statisticsAdapter);

        // The list stays hidden behind the loading view until a reply or an error arrives.
        recyclerView.setVisibility(View.GONE);
    }

    private void initViews() {
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(statisticsParams.getTitle());
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View view) {
                // Only the left action is handled; it closes the screen.
                if (view == SpecificDailyStatisticsActivity.this.toolbar.getLeftAction()) finish();
            }
        });

        initRecycler();

        // refreshLayout
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.elnorenBlue), getResources().getColor(R.color.wifi_light_red));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and clears the shown rows before reloading, so page 1 is requested
                // and its reply is added to an empty list.
                refreshLayout.setRefreshing(true);
                page = 1;
                statisticsList.clear();
                statisticsAdapter.notifyDataSetChanged();
                loadData();
            }
        });

        // viewModel
        if (statisticsParams.getType() == 2) {
            outViewModel = ViewModelProviders.of(this).get(DailyOutViewModel.class);
            observeOut();
        } else if (statisticsParams.getType() == 3) {
            overtimeViewModel = ViewModelProviders.of(this).get(DailyOvertimeViewModel.class);
            observeOvertime();
        } else {
            leaveViewModel = ViewModelProviders.of(this).get(DailyLeaveViewModel.class);
            observeLeave();
        }

        loadingView = findViewById(R.id.loading_view);
        // 0 and 8 are the values of View.VISIBLE and View.GONE, so the spinner shows without a
        // message.
        loadingView.setProgressVisibility(0).setMessageVisibility(8).setVisibility(View.VISIBLE);
    }

    private void observeLeave() {
        leaveViewModel.getLeaveTypeResult().observe(this, new Observer<LeaveTypeParams>() {
            @Override
            public void onChanged(@Nullable LeaveTypeParams leaveTypeParams) {
                // A null result counts as a failed type request. showErrorState either undoes a
                // failed later page or turns the whole list into the error view.
                if (leaveTypeParams == null) {
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    showErrorState();
                } else {
                    // With no leave categories there is nothing to list, so the list request is
                    // skipped and the no-data view is shown.
                    if (leaveTypeParams.getLeaveTypeList() == null || leaveTypeParams.getLeaveTypeList().size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        showNoDataState();
                    } else {
                        // The categories are stored through LeaveTypeUtils and in the header
                        // grid's list, and only then is the leave list requested for the current
                        // page.
                        LeaveTypeUtils.setLeaveTypes(leaveTypeParams.getLeaveTypes());
                        leaveTypes.clear();
                        leaveTypes.addAll(leaveTypeParams.getLeaveTypeList());
                        leaveViewModel.loadLeaveList(page, PAGE_SIZE, buildPageParams());
                    }
                }

            }
        });

        leaveViewModel.getLeaveResult().observe(this, new Observer<LeaveParams>() {
            @Override
            public void onChanged(@Nullable LeaveParams leaveParams) {
                // Any reply, success or failure, ends both the first-load spinner and the
                // pull-to-refresh indicator.
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                if (leaveParams == null) {
                    onError();
                } else {
                    // A total of zero or less shows the header with zero counts and leaves the
                    // rows and the footer state unchanged.
                    if (leaveParams.getTotal() <= 0) {
                        showNoDataSummary();
                    } else {
                        updateSummary(true, R.string.wf_leave_record, leaveParams.getTotal(), getResources().getString(R.string.leave_record_suffix), leaveParams.getUserCount(), getResources().getString(R.string.leave_person_suffix));
                        summaryAdapter.notifyDataSetChanged();
                        List<LeaveSsBean> leaveList = leaveParams.getLeaveList();
                        // A full page, such as 20 rows with PAGE_SIZE 20, means more may follow. A
                        // shorter page, such as 7 rows, or a null list marks the end, so no
                        // further load-more is triggered.
                        if (leaveList != null && leaveList.size() == PAGE_SIZE) {
                            recyclerView.loadMoreFinish(false, true);
                            loadMoreFooter.onLoadFinish(false, true);
                        } else {
                            recyclerView.loadMoreFinish(false, false);
                            loadMoreFooter.onLoadFinish(false, false);
                        }

                        if (leaveList != null && leaveList.size() > 0) {
                            statisticsList.addAll(leaveList);
                            statisticsAdapter.notifyDataSetChanged();
                        }
                        // Checked again after rows are added, because the list may now be longer
                        // than the screen.
                        checkLoadMore();
                    }
                }

            }
        });
    }

    private void observeOut() {
        outViewModel.getOutResult().observe(this, new Observer<OutParams>() {
            @Override
            public void onChanged(@Nullable OutParams outParams) {
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                if (outParams == null) {
                    onError();
                } else {
                    if (outParams.getTotal() <= 0) {
                        showNoDataSummary();
                    } else {
                        // Out records hide the date and the leave grid; the header shows the
                        // record total and the person count.
                        updateSummary(false, R.string.wf_out_record, outParams.getTotal(), getResources().getString(R.string.out_record_suffix), outParams.getUserCount(), getResources().getString(R.string.out_person_suffix));

                        List<OutSsBean> goOutList = outParams.getGoOutList();
                        // Same end-of-data rule as the leave list: only a page of exactly
                        // PAGE_SIZE rows keeps load-more enabled.
                        if (goOutList != null && goOutList.size() == PAGE_SIZE) {
                            recyclerView.loadMoreFinish(false, true);
                            loadMoreFooter.onLoadFinish(false, true);
                        } else {
                            recyclerView.loadMoreFinish(false, false);
                            loadMoreFooter.onLoadFinish(false, false);
                        }

                        if (goOutList != null && goOutList.size() > 0) {
                            statisticsList.addAll(goOutList);
                            statisticsAdapter.notifyDataSetChanged();
                        }
                        checkLoadMore();
                    }
                }

            }
        });
    }

    private void observeOvertime() {
        overtimeViewModel.getOvertimeResult().observe(this, new Observer<OvertimeParams>() {
            @Override
            public void onChanged(@Nullable OvertimeParams overtimeParams) {
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                if (overtimeParams == null) {
                    onError();
                } else {
                    if (overtimeParams.getTotal() <= 0) {
                        showNoDataSummary();
                    } else {
                        // Overtime uses the same layout as out records: no date or leave grid, and
                        // the total and person count in the header.
                        updateSummary(false, R.string.wf_over_time_record, overtimeParams.getTotal(), getResources().getString(R.string.overtime_record_suffix), overtimeParams.getUserCount(), getResources().getString(R.string.overtime_person_suffix));
                        List<OvertimeSsBean> overtimeList = overtimeParams.getOvertimeList();
                        // Only a full page keeps load-more enabled; a short or null list ends
                        // paging.
                        if (overtimeList != null && overtimeList.size() == PAGE_SIZE) {
                            recyclerView.loadMoreFinish(false, true);
                            loadMoreFooter.onLoadFinish(false, true);
                        } else {
                            recyclerView.loadMoreFinish(false, false);
                            loadMoreFooter.onLoadFinish(false, false);
                        }

                        if (overtimeList != null && overtimeList.size() > 0) {
                            statisticsList.addAll(overtimeList);
                            statisticsAdapter.notifyDataSetChanged();
                        }
                        checkLoadMore();
                    }
                }

            }
        });
    }

    /**
     * Skipped while a load is running, so the footer's loading state stays in place during a
     * request. Example: first visible 0 and last visible 9 give 9; with 15 adapter items, 14 > 9
     * and the footer shows; with 8 items, 7 > 9 fails and it hides. A last position of -1 means
     * nothing is laid out, which also hides it.
     */
    private void checkLoadMore() {
        if (!loadMoreFooter.isLoading()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastItem = layoutManager.findLastVisibleItemPosition();// 得到最后一个可见的item
            int firstItem = layoutManager.findFirstVisibleItemPosition();// 得到第一个可见的item
            int totalVisibleItem = lastItem - firstItem;// 计算页面可见的item数量

            // 总item数-1 大于页面可见item数量，并且存在可见item时才显示上拉加载，否则隐藏
            if ((recyclerView.getAdapter().getItemCount() - 1 > totalVisibleItem && lastItem != -1)) {
                loadMoreFooter.show();
            } else {
                loadMoreFooter.hide();
            }
        }
    }

    /**
     * Header with zero counts and the no-data view, used when a list reply has no records.
     */
    private void showNoDataSummary() {
        showSummary(false);
    }

    /**
     * Used when the leave-type request fails: on page 1 the whole list becomes the error view
     * instead of a header with zero counts.
     */
    private void showErrorState() {
        if (endFailedLoadMore()) return;
        showEmptyState(true);
    }

    private void showNoDataState() {
        showEmptyState(false);
    }

    /**
     * Used when a list request fails: on page 1 the header shows zero counts together with the
     * error view.
     */
    private void onError() {
        if (endFailedLoadMore()) return;
        showSummary(true);
    }

    /**
     * On a page after the first, lowers page again and reports the load as finished with more
     * still available, so the next scroll asks for the same page. It returns true so the caller
     * skips the full-page error. Example: if page 3 fails, page goes back to 2 and the next scroll
     * requests 3 again. On page 1 it changes nothing and returns false.
     */
    private boolean endFailedLoadMore() {
        if (page <= 1) return false;
        page--;
        recyclerView.loadMoreFinish(false, true);
        loadMoreFooter.onLoadFinish(false, true);
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing hooks wrap creation; the lifecycle overrides below do the same around their
        // super calls.
        NBSTraceEngine.startTracing(SpecificDailyStatisticsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specific_daily_statistics);

        // The params must be read before initViews, which uses them for the title and the view
        // model. initViews must create the view model before loadData calls it.
        readParams();
        initViews();
        loadData();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void showSummary(boolean isError) {
        // Only type 1 keeps the date visible; types 2 and 3 and any other value hide it.
        dateView.setVisibility(statisticsParams.getType() == 1 ? View.VISIBLE : View.GONE);
        if (isError) {
            errorLayout.setIcon(R.drawable.as_page_error).setMessage(R.string.wf_data_error).setVisibility(View.VISIBLE);
        } else {
            errorLayout.setIcon(R.drawable.as_nodata_icon).setMessage(R.string.wf_no_data).setVisibility(View.VISIBLE);
        }

        // Type 1 hides the error view it has just set up, so for that type only the zero-count
        // header and the leave grid remain visible.
        if (statisticsParams.getType() == 1) {
            errorLayout.setVisibility(View.GONE);
        }


        // Both counts are passed as 0, so the header shows zero records and zero persons. A type
        // outside 1 to 3 sets no header text and leaves headerView as it was.
        if (statisticsParams.getType() == 2) {
            setHeaderText(R.string.wf_out_record, 13, R.color.color_999999, 0, 14, R.color.elnoren_blue, getResources().getString(R.string.out_record_suffix), 13, R.color.color_999999, 0, 14, R.color.wifi_yellow, getResources().getString(R.string.out_person_suffix), 13, R.color.color_999999);
        } else if (statisticsParams.getType() == 3) {
            setHeaderText(R.string.wf_over_time_record, 13, R.color.color_999999, 0, 14, R.color.elnoren_blue, getResources().getString(R.string.overtime_record_suffix), 13, R.color.color_999999, 0, 14, R.color.wifi_yellow, getResources().getString(R.string.overtime_person_suffix), 13, R.color.color_999999);
        } else if (statisticsParams.getType() == 1) {
            setHeaderText(R.string.wf_leave_record, 13, R.color.color_999999, 0, 14, R.color.elnoren_blue, getResources().getString(R.string.leave_record_suffix), 13, R.color.color_999999, 0, 14, R.color.wifi_yellow, getResources().getString(R.string.leave_person_suffix), 13, R.color.color_999999);
        }

        if (statisticsParams.getType() == 1) {
            summaryAdapter.notifyDataSetChanged();
            summaryView.setVisibility(View.VISIBLE);
        } else {
            summaryView.setVisibility(View.GONE);
        }

        // Stretching the header to the full list height lets the error or no-data view fill the
        // screen; updateSummary sets it back to wrap content. The cast relies on the params set in
        // initHeader.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
        headerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Full-screen empty state: hides the date, the counts and the grid, keeps only the error view,
     * and makes the list visible because the header is part of it.
     */
    private void showEmptyState(boolean isError) {
        dateView.setVisibility(View.GONE);
        if (isError) {
            errorLayout.setIcon(R.drawable.as_page_error).setMessage(R.string.wf_data_error).setVisibility(View.VISIBLE);
        } else {
            errorLayout.setIcon(R.drawable.as_nodata_icon).setMessage(R.string.wf_no_data).setVisibility(View.VISIBLE);
        }
        headerView.setVisibility(View.GONE);

        summaryView.setVisibility(View.GONE);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
        headerLayout.setLayoutParams(layoutParams);

        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * isLeave is true only when called from the leave observer, and it decides whether the date
     * and the leave grid appear. The record total is drawn in blue and the person count in yellow.
     */
    private void updateSummary(boolean isLeave, int id, int detailNum, String detailSuffix, int detailNum2, String detailSuffix2) {
        dateView.setVisibility(isLeave ? View.VISIBLE : View.GONE);

        summaryView.setVisibility(isLeave ? View.VISIBLE : View.GONE);

        setHeaderText(id, 13, R.color.color_999999, detailNum, 14, R.color.elnoren_blue, detailSuffix, 13, R.color.color_999999, detailNum2, 14, R.color.wifi_yellow, detailSuffix2, 13, R.color.color_999999);

        errorLayout.setVisibility(View.GONE);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        headerLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置头部文本样式
     */
    private void setHeaderText(int id1, float fontSize1, int color1, int content2, int fontSize2, int color2, String suffix2, int suffix2fontSize, int suffix2color, int content3, int fontSize3, int color3, String suffix3, int suffix3fontSize, int suffix3color) {
        // Each count becomes a styled string whose number part gets one size and colour and whose
        // suffix gets another. Example: content2 12 with a two-character suffix gives four
        // characters; characters 0 to 1 get size 14 and color2, and characters 2 to 3 get size 13
        // and suffix2color.
        String trimContent2 = content2 + suffix2;
        SpannableStringBuilder builder2 = new SpannableStringBuilder(trimContent2);
        int detailNumLength2 = String.valueOf(content2).length();
        // The number span ends exactly where the suffix span starts. The true flag makes the sizes
        // density-independent pixels.
        builder2.setSpan(new AbsoluteSizeSpan(fontSize2, true), 0, detailNumLength2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder2.setSpan(new ForegroundColorSpan(getResources().getColor(color2)), 0, detailNumLength2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder2.setSpan(new AbsoluteSizeSpan(suffix2fontSize, true), detailNumLength2, builder2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder2.setSpan(new ForegroundColorSpan(getResources().getColor(suffix2color)), detailNumLength2, builder2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        String trimContent3 = content3 + suffix3;
        SpannableStringBuilder builder3 = new SpannableStringBuilder(trimContent3);
        int detailNumLength3 = String.valueOf(content3).length();
        builder3.setSpan(new AbsoluteSizeSpan(fontSize3, true), 0, detailNumLength3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder3.setSpan(new ForegroundColorSpan(getResources().getColor(color3)), 0, detailNumLength3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder3.setSpan(new AbsoluteSizeSpan(suffix3fontSize, true), detailNumLength3, builder3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder3.setSpan(new ForegroundColorSpan(getResources().getColor(suffix3color)), detailNumLength3, builder3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // builder3, the person count, fills the person text, and builder2, the record total, fills
        // the record text.
        headerView.setTitle(id1).setTitleSize(fontSize1).setTitleColor(color1).setPersonText(builder3).setRecordText(builder2).setVisibility(View.VISIBLE);
    }

    /**
     * Builds and signs the request used by both the list calls and the leave-type call.
     */
    private ASQueryParams buildQueryParams(boolean isPage) {
        ASQueryParams params = new ASQueryParams();

        params.setDate(DateUtils2.format(statisticsParams.getTime(), "yyyy-MM-dd"));
        // The current time is included and signed, so the signature changes between requests even
        // for the same page.
        params.setDateTime(DateUtils2.formatDateTime(System.currentTimeMillis()));
        params.setDeptId(DeptHelper.getDeptId());
        // Integer.parseInt throws NumberFormatException if the account's puid is not a decimal
        // integer, which would stop the load.
        params.setUid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        params.setOrgId(statisticsParams.getOrgId());

        // 签名
        StringBuilder sb = new StringBuilder();
        if (isPage) {
            sb.append("[cpage=").append(isPage ? page : "").append(isPage ? "]" : "");
        }
        sb.append("[date=").append(params.getDate()).append("]")
                .append("[datetime=").append(params.getDateTime()).append("]")
                .append("[deptId=").append(params.getDeptId()).append("]")
                .append("[orgId=").append(params.getOrgId()).append("]");
        if (isPage) {
            sb.append("[pageSize=").append(isPage ? PAGE_SIZE : "").append(isPage ? "]" : "");
        }
        sb.append("[sign=").append("officeApp").append("]").append("[uid=").append(params.getUid()).append("]").append(AppSecretProvider.getSecret());

        // Only the digest is stored, as enc, next to the plain fields; the secret itself is not
        // put into the params.
        String enc = DigestUtils.digest(sb.toString());
        params.setEnc(enc);

        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracing hook runs before normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SpecificDailyStatisticsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SpecificDailyStatisticsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SpecificDailyStatisticsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Reports the start to the tracing monitor before super.onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(SpecificDailyStatisticsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SpecificDailyStatisticsActivity.class.getName());
        super.onStop();
    }
}
