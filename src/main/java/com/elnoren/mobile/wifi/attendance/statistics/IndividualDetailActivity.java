/*
 * Shows one person's monthly out, overtime or leave records as a paged list, with a header that
 * holds the avatar, name, month and a count and duration summary. onCreate reads the parcelable
 * arguments, builds the header and the list, then asks the view model for page 1 with a signed
 * query; the LiveData observer picks the display path from the result's subclass and from null.
 * pageIndex and dataList are shared by every path: load-more raises the page, pull-to-refresh
 * resets both, and a failed later page steps the page back. Rows are only ever appended, so each
 * request must follow a matching reset or page change.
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
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.BaseStatisticsBean;
import com.elnoren.mobile.wifi.bean.BaseStatisticsDataParams;
import com.elnoren.mobile.wifi.bean.LeaveParams;
import com.elnoren.mobile.wifi.bean.LeaveSsBean;
import com.elnoren.mobile.wifi.bean.OutParams;
import com.elnoren.mobile.wifi.bean.OutSsBean;
import com.elnoren.mobile.wifi.bean.OvertimeParams;
import com.elnoren.mobile.wifi.bean.OvertimeSsBean;
import com.elnoren.mobile.wifi.bean.StatisticsParams;
import com.elnoren.mobile.wifi.widget.ASErrorLayout;
import com.elnoren.mobile.wifi.widget.PunchLoadingView;
import com.elnoren.study.account.AccountManager;
import com.makeramen.roundedimageview.RoundedImageView;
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
import common.app.mobile.wifi.statistics.ui.StatisticsAdapter;
import common.app.mobile.wifi.util.AppSecretProvider;
import common.app.mobile.wifi.util.DateUtils2;
import lib.app.main.message.util.MessageHelper;
import lib.common.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class IndividualDetailActivity extends BaseActivity {

    /**
     * Intent key under which the caller passes the StatisticsParams parcelable; readArguments
     * reads it back.
     */
    public static final String EXTRA_PARAMS = "params";

    /**
     * Page size sent with each request and signed into the query; showList also treats a page of
     * exactly this many rows as a sign that more may follow.
     */
    public static final int PAGE_SIZE = 20;

    public NBSTraceUnit traceUnit;

    /**
     * Set once in readArguments and read by almost every method, so it must be in place before
     * initViews and requestData run.
     */
    public StatisticsParams statisticsParams;
    public String outCountLabel; // 外出次数
    public String outTimeLabel; // 外出时间
    public String overtimeCountLabel; // 加班次数
    public String overtimeTimeLabel; // 加班时间
    public String leaveCountLabel; // 请假次数
    public String leaveTimeLabel; // 请假时间
    public String countSuffix; // 次数单位
    public String timeSuffix; // 时长单位

    public CToolbar toolbar;
    public RelativeLayout headerView;
    public RoundedImageView avatarView;
    public TextView nameView, dateView, countView, timeView;
    public SwipeRecyclerView recyclerView;
    public StatisticsAdapter adapter;
    /**
     * Final because the adapter is built over this same list; pages are appended to it and refresh
     * clears it in place, so the adapter must never be handed a new list.
     */
    public final List<BaseStatisticsBean> dataList = new ArrayList<>();
    public LoadMoreFooter loadMoreFooter;
    /**
     * Moves to the next page before requesting, so getQueryParams() signs and sends the new page
     * number.
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMoreFooter.onLoading();
            pageIndex++;
            requestData();
        }
    };
    public ASErrorLayout errorLayout;
    public PunchLoadingView loadingView;
    public SwipeRefreshLayout refreshLayout;
    // 当前页数
    public int pageIndex = 1;

    /**
     * Created in initViews, so requestData must not run before initViews.
     */
    public IndividualDetailViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(IndividualDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        // readArguments must come first because initViews uses the title, and requestData needs
        // the view model that initViews creates.
        setContentView(R.layout.activity_individual_detail);

        readArguments();
        initViews();
        requestData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        toolbar = findViewById(R.id.tool_bar);
        // Relies on readArguments having filled statisticsParams; a missing intent extra would
        // fail here.
        toolbar.setTitle(statisticsParams.getTitle());
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View actionView) {
                if (actionView == IndividualDetailActivity.this.toolbar.getLeftAction()) {
                    finish();
                }
            }
        });

        initHeader();

        loadingView = findViewById(R.id.loading_view);
        // 0 and 8 are the values of View.VISIBLE and View.GONE, so the spinner shows without a
        // message until the first result arrives.
        loadingView.setProgressVisibility(0).setMessageVisibility(8).setVisibility(View.VISIBLE);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.elnorenBlue), getResources().getColor(R.color.wifi_light_red));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 and empties the rows before the request, because getQueryParams
                // signs the current pageIndex and showList appends rather than replaces.
                refreshLayout.setRefreshing(true);
                pageIndex = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestData();
            }
        });

        viewModel =  ViewModelProviders.of(this).get(IndividualDetailViewModel.class);
        // Every result, success or failure, ends in this observer, which hides the first-load
        // spinner and stops the refresh indicator before branching.
        viewModel.getData().observe(this, new Observer<BaseStatisticsDataParams>() {
            @Override
            public void onChanged(@Nullable BaseStatisticsDataParams data) {
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);

                if (data == null) {
                    // A failed later page keeps the loaded rows and lets that page be requested again.
                    if (pageIndex > 1) {
                        pageIndex--;
                        recyclerView.loadMoreFinish(false, true);
                        loadMoreFooter.onLoadFinish(false, true);
                        return;
                    }
                    // Type 2 maps to the out labels, 3 to overtime and 1 to leave; for any other
                    // type a failed first page leaves the screen unchanged apart from the hidden
                    // spinner.
                    if (statisticsParams.getType() == 2) {
                        showError(outCountLabel, countSuffix, outTimeLabel, timeSuffix);
                    } else if (statisticsParams.getType() == 3) {
                        showError(overtimeCountLabel, countSuffix, overtimeTimeLabel, timeSuffix);
                    } else if (statisticsParams.getType() == 1) {
                        showError(leaveCountLabel, countSuffix, leaveTimeLabel, timeSuffix);
                    }
                    return;
                }

                // The subclass of the result, not statisticsParams.getType(), decides which list
                // and labels are used; a result of another subclass shows nothing.
                if (data instanceof OutParams) {
                    OutParams dataParams = ((OutParams) data);
                    List<OutSsBean> outList = dataParams.getGoOutList();
                    // The header summary uses the totals carried in statisticsParams, not a sum
                    // over the returned rows, so it stays the same on every page.
                    if (outList != null && outList.size() != 0) {
                        showList(outList, outCountLabel, statisticsParams.getNumber(),
                                countSuffix, outTimeLabel, statisticsParams.getDuration(), timeSuffix);
                    } else {
                        showEmpty(outCountLabel, countSuffix, outTimeLabel, timeSuffix);
                    }
                } else if (data instanceof OvertimeParams) {
                    OvertimeParams dataParams = (OvertimeParams) data;
                    List<OvertimeSsBean> overtimeList = dataParams.getOvertimeList();
                    if (overtimeList != null && overtimeList.size() != 0) {
                        showList(overtimeList, overtimeCountLabel, statisticsParams.getNumber(),
                                countSuffix, overtimeTimeLabel, statisticsParams.getDuration(), timeSuffix);
                    } else {
                        showEmpty(overtimeCountLabel, countSuffix, overtimeTimeLabel, timeSuffix);
                    }
                } else if (data instanceof LeaveParams) {
                    LeaveParams dataParams = (LeaveParams) data;
                    List<LeaveSsBean> leaveList = dataParams.getLeaveList();
                    if (leaveList != null && leaveList.size() != 0) {
                        showList(leaveList, leaveCountLabel, statisticsParams.getNumber(),
                                countSuffix, leaveTimeLabel, statisticsParams.getDuration(), timeSuffix);
                    } else {
                        showEmpty(leaveCountLabel, countSuffix, leaveTimeLabel, timeSuffix);
                    }
                }
            }
        });
    }

    /**
     * Shared end point for the error and empty states: it fills the header the same way showList
     * does but forces zero totals, shows the error layout inside the header and stretches the
     * header to the full height.
     */
    private void showResult(boolean isError, String countLabelText, int count, String countSuffixText,
                            String timeLabelText, float time, String timeSuffixText) {
        // error layout
        if (isError) {
            // isError chooses between the failure icon and message and the no-data icon and
            // message; both make the error layout visible.
            errorLayout.setIcon(R.drawable.as_page_error).setMessage(R.string.wf_data_error).setVisibility(View.VISIBLE);
        } else {
            errorLayout.setIcon(R.drawable.as_nodata_icon).setMessage(R.string.wf_no_data).setVisibility(View.VISIBLE);
        }

        // recycler view
        recyclerView.setVisibility(View.VISIBLE);

        // header view
        String avatarUrl = "http://photo.example/p/" + statisticsParams.getUid() + "_50";
        // The avatar URL is built from the uid with a fixed size suffix; the default image stands
        // in while loading or on failure.
        ActivityUtils.loadImage(this, avatarUrl, avatarView, R.drawable.ic_default_image);

        nameView.setText(statisticsParams.getName());

        dateView.setText(DateUtils2.formatMonth(statisticsParams.getTime()));

        // Count and time numbers get the blue colour; labels and suffixes use the dark text
        // colour.
        bindSummary(countLabelText, R.color.color_333333, count, R.color.elnoren_blue,
                countSuffixText, R.color.color_333333, timeLabelText, R.color.color_333333, formatNumber(time),
                R.color.elnoren_blue, timeSuffixText, R.color.color_333333);

        // 显示错误或空数据时头部铺满
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Full height lets the error or empty message fill the screen; showList puts the height
        // back to wrap content when rows arrive.
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        headerView.setLayoutParams(layoutParams);
    }

    /**
     * Parameter names are used as they stand: the values reach showResult in the order count
     * label, count suffix, time label, time suffix.
     */
    private void showError(String countSuffix, String countSuffixText, String timeLabel, String timeLabelTextColor) {
        showResult(true, countSuffix, 0, countSuffixText,
                timeLabel, 0.0F, timeLabelTextColor);
    }

    /**
     * Only a first-page empty result reaches showResult; the later-page case is covered by the
     * existing comment below.
     */
    private void showEmpty(String countTitle, String strSumCount, String timeTitle, String sumCountUnit) {
        // An empty later page only marks the end of the data, so the loaded rows stay visible.
        if (pageIndex > 1) {
            recyclerView.loadMoreFinish(false, false);
            loadMoreFooter.onLoadFinish(false, false);
            return;
        }
        // Unlike showError this passes isError false, so the no-data icon and message appear
        // instead of the failure ones.
        showResult(false, countTitle, 0,
                strSumCount, timeTitle, 0.0F, sumCountUnit);
    }

    /**
     * Accepts any row subtype so the out, overtime and leave branches share one path; the rows are
     * appended after dataList's existing contents.
     */
    private void showList(List<? extends BaseStatisticsBean> beans,
                          String countLabelText, int count, String countSuffixText,
                          String timeLabelText, float time, String timeSuffixText) {
        // error layout
        errorLayout.setVisibility(View.GONE);

        // recycler view
        recyclerView.setVisibility(View.VISIBLE);

        // header view
        String avatarUrl = "http://photo.example/p/" + statisticsParams.getUid() + "_50";
        ActivityUtils.loadImage(this, avatarUrl, avatarView, R.drawable.ic_default_image);

        nameView.setText(statisticsParams.getName());

        dateView.setText(DateUtils2.formatMonth(statisticsParams.getTime()));

        bindSummary(countLabelText, R.color.color_333333, count, R.color.elnoren_blue,
                countSuffixText, R.color.color_333333, timeLabelText, R.color.color_333333, formatNumber(time),
                R.color.elnoren_blue, timeSuffixText, R.color.color_333333);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        headerView.setLayoutParams(layoutParams);

        // A full page means more rows may follow, so load-more stays on; in SwipeRecyclerView the
        // second argument of loadMoreFinish is hasMore. Example: 20 rows keep it on, 7 rows turn
        // it off.
        if (beans.size() == PAGE_SIZE) {
            recyclerView.loadMoreFinish(false, true);
            loadMoreFooter.onLoadFinish(false, true);
        } else {
            recyclerView.loadMoreFinish(false, false);
            loadMoreFooter.onLoadFinish(false, false);
        }

        dataList.addAll(beans);

        adapter.notifyDataSetChanged();

        // Called after the adapter update so the footer's visibility reflects the new item count.
        checkLoadMore();
    }

    /**
     * Drops a zero fraction so whole durations read without a decimal. Example: 3.0f gives "3.0",
     * which ends with ".0", so "3" is returned; 2.5f returns "2.5" unchanged.
     */
    private String formatNumber(float number) {
        String text = String.valueOf(number);
        // The cast truncates toward zero, which is only reached when the text already ends in
        // zeros after the point.
        if (text.endsWith(".0") || text.endsWith(".00") || text.endsWith(".000")) {
            return "" + ((int) number);
        } else {
            return "" + number;
        }
    }

    /**
     * Builds two coloured lines, label then number then suffix, one for the count and one for the
     * duration; each colour argument is a resource id resolved here.
     */
    private void bindSummary(String countLabelText, int countLabelTextColor,
                             int count, int countColor, String countSuffixText, int countSuffixTextColor,
                             String timeLabelText, int timeLabelTextColor, String time, int timeColor,
                             String timeSuffixText, int timeSuffixTextColor) {
        // count
        String leftCountText = countLabelText + count + countSuffixText;
        // Span bounds come from the label length and the number's text length. Example: label "L",
        // count 12, suffix "S" gives "L12S", so the label covers 0 to 1, the number 1 to 3 and the
        // suffix 3 to 4.
        SpannableStringBuilder leftBuilder = new SpannableStringBuilder(leftCountText);
        int leftCountLabelTextLength = countLabelText.length();
        int firstNumberLength = String.valueOf(count).length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(countLabelTextColor));
        leftBuilder.setSpan(colorSpan, 0, leftCountLabelTextLength,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        ForegroundColorSpan numColorSpan = new ForegroundColorSpan(getResources().getColor(countColor));
        leftBuilder.setSpan(numColorSpan, leftCountLabelTextLength, leftCountLabelTextLength + firstNumberLength,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        ForegroundColorSpan suffixColorSpan = new ForegroundColorSpan(getResources().getColor(countSuffixTextColor));
        leftBuilder.setSpan(suffixColorSpan, leftCountLabelTextLength + firstNumberLength, leftBuilder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        countView.setText(leftBuilder);

        // time
        String rightCountText = timeLabelText + time + timeSuffixText;
        SpannableStringBuilder rightBuilder = new SpannableStringBuilder(rightCountText);
        int rightCountLabelTextLength = timeLabelText.length();
        // The duration arrives already formatted by formatNumber, so its string length marks
        // exactly where the number ends.
        int secondNumberLength =  time.length();
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(timeLabelTextColor));
        rightBuilder.setSpan(colorSpan2, 0, rightCountLabelTextLength,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        ForegroundColorSpan numColorSpan2 = new ForegroundColorSpan(getResources().getColor(timeColor));
        rightBuilder.setSpan(numColorSpan2, rightCountLabelTextLength, rightCountLabelTextLength + secondNumberLength,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        ForegroundColorSpan suffixColorSpan2 = new ForegroundColorSpan(getResources().getColor(timeSuffixTextColor));
        rightBuilder.setSpan(suffixColorSpan2, rightCountLabelTextLength + secondNumberLength, rightBuilder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        timeView.setText(rightBuilder);
    }

    private void initHeader() {
        // Inflated without a parent because it is added to the list as a header view, which is why
        // its layout params are set by hand.
        headerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_leave_individual_header, null);
        headerView.setLayoutParams(new SwipeRecyclerView.LayoutParams(
                SwipeRecyclerView.LayoutParams.MATCH_PARENT,
                SwipeRecyclerView.LayoutParams.WRAP_CONTENT
        ));

        avatarView = headerView.findViewById(R.id.avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Tapping the avatar or the name opens that person's profile through
                // showErrorCode.
                showErrorCode(statisticsParams.getUid());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        nameView = headerView.findViewById(R.id.name);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showErrorCode(statisticsParams.getUid());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        dateView = headerView.findViewById(R.id.date);

        countView = headerView.findViewById(R.id.leave_count);

        timeView = headerView.findViewById(R.id.time);

        // The error layout sits inside the header, so error and empty messages show within the
        // list area rather than over it.
        errorLayout = headerView.findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.GONE);

        loadMoreFooter = new LoadMoreFooter(this);
        loadMoreFooter.setLoadMoreListener(loadMoreListener);
        // Hidden until checkLoadMore sees more items than fit on screen.
        loadMoreFooter.hide();

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addHeaderView(headerView);
        // The same footer is both the list's footer view and its load-more view, so its loading
        // state and the list's load-more state are updated together.
        recyclerView.addFooterView(loadMoreFooter);
        recyclerView.setLoadMoreView(loadMoreFooter);
        recyclerView.setAutoLoadMore(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Runs on every scroll so the footer appears only once the content is longer than
                // the visible area.
                checkLoadMore();
            }
        });
        // The same listener is set on the footer and on the list, so a tap on the footer and an
        // automatic load at the end of the list both go through one path.
        recyclerView.setLoadMoreListener(loadMoreListener);
        adapter = new StatisticsAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
        // Stays hidden until the first result arrives; each display path makes it visible.
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows the footer only when there are more items than the visible ones, so a short list has
     * no stray load-more row.
     */
    private void checkLoadMore() {
        // 当前是在加载状态，无需进行判断
        if (loadMoreFooter.isLoading()) {
            // Skips the check during a load so the footer's loading state is not hidden midway.
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // This is last minus first, one less than the number of visible rows. Example: positions 0
        // to 5 visible give 5.
        int visibleItemCount = lastVisibleItem - firstVisibleItem;

        // 条目超出可见范围时显示加载更多，否则隐藏
        if (recyclerView.getAdapter().getItemCount() - 1 > visibleItemCount && lastVisibleItem != -1) {
            loadMoreFooter.show();
        } else {
            loadMoreFooter.hide();
        }
    }

    private void readArguments() {
        // A missing extra leaves statisticsParams null, and initViews would fail on the title.
        statisticsParams = getIntent().getParcelableExtra(EXTRA_PARAMS);

        // Labels and suffixes are read once here and passed to each display path instead of being
        // looked up again.
        outCountLabel = getResources().getString(R.string.out_count2);
        outTimeLabel = getResources().getString(R.string.out_time_prefix);
        overtimeCountLabel = getResources().getString(R.string.overtime_count2);
        overtimeTimeLabel = getResources().getString(R.string.overtime_time_prefix);
        leaveCountLabel = getResources().getString(R.string.leave_count_prefix);
        leaveTimeLabel = getResources().getString(R.string.leave_time_prefix);
        countSuffix = getResources().getString(R.string.count_suffix);
        timeSuffix = getResources().getString(R.string.time_suffix);
    }

    private void requestData() {
        // The page number and size go to the view model directly and are also signed inside
        // getQueryParams, so both must be read from the same pageIndex at call time.
        viewModel.loadData(pageIndex, PAGE_SIZE, getQueryParams(), statisticsParams.getType());
    }

    private ASQueryParams getQueryParams() {
        ASQueryParams params = new ASQueryParams();
        // The month comes from the statistics time, while dateTime is the current time, so every
        // request gets a new digest even for the same page.
        params.setMonth(DateUtils2.formatMonth(statisticsParams.getTime()));
        params.setDateTime(DateUtils2.formatDate(System.currentTimeMillis()));
        params.setDeptId(DeptHelper.getDeptId());
        params.setUid(statisticsParams.getUid());
        StringBuilder builder = new StringBuilder();
        // The signature string lists keys in alphabetical order as bracketed key=value pairs. The
        // digest covers these exact characters, so any change to a value, a key, the order or the
        // brackets changes enc.
        builder.append("[cpage=").append(pageIndex).append("]")
                .append("[datetime=").append(params.getDateTime()).append("]")
                .append("[deptId=").append(params.getDeptId()).append("]")
                .append("[month=").append(params.getMonth()).append("]")
                .append("[pageSize=").append(PAGE_SIZE).append("]")
                .append("[sign=officeApp]")
                .append("[uid=").append(params.getUid()).append("]");
        // The secret is added after the pairs and before hashing; it is never set as a field of
        // params.
        builder.append(AppSecretProvider.getSecret());

        // cpage and pageSize appear only in the signed text; the params object carries only month,
        // dateTime, deptId, uid and enc.
        params.setEnc(DigestUtils.digest(builder.toString()));

        return params;
    }

    /**
     * The parameter is the uid given by the header click handlers; the profile opens only when
     * login is not required.
     */
    private void showErrorCode(int code) {
        if (!AccountManager.getInstance().isLoginRequired()) {
            MessageHelper.showUserProfile(this, null, "" + code);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the monitoring agent, then keeps the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, IndividualDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The lifecycle overrides wrap each super call with the monitoring agent's begin and end
        // hooks.
        NBSAppInstrumentation.activityRestartBeginIns(IndividualDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(IndividualDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(IndividualDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before super, in the same order as the start hook in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(IndividualDetailActivity.class.getName());
        super.onStop();
    }
}
