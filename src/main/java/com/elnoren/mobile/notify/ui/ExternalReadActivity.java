/*
 * Shows a paged, pull-to-refresh list of read-detail entries for the sid passed in the launching
 * intent, fetched as LiveData from ExternalReadViewModel. Every fetch goes through requestData.
 * Its observer appends rows to dataList, or replaces them while isRefreshing is set, and then
 * updates the paging cursor and the footer. The lastPage field works as a switch: 0 makes the next
 * request ask for the first page with an empty cursor, and any positive value sends the stored
 * lastValue as the cursor.
 */
package com.elnoren.mobile.notify.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.ViewTopicListFooter;
import com.elnoren.mobile.notify.bean.DataInfo;
import com.elnoren.mobile.notify.bean.ExternalReadDetailsInfo;
import com.elnoren.mobile.notify.bean.PageInfo;
import com.elnoren.mobile.notify.bean.TListNewData;
import com.elnoren.mobile.notify.viewmodel.ExternalReadViewModel;
import com.gartetor.widget.PullToRefreshListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.app.main.notice.adapter.NoticeAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ExternalReadActivity extends BaseActivity implements View.OnClickListener {
    public static final int PAGE_SIZE = 20;
    /**
     * Handed to the adapter in initData; the observer only clears and appends to this same
     * instance.
     */
    public List<ExternalReadDetailsInfo> dataList;
    public String sid = "";
    public String sName = "";
    public String browserType = "";


    public Button leftButton;
    public TextView titleView;
    public PullToRefreshListView listView;
    public ViewTopicListFooter footer;
    public View loadingView;
    public NoticeAdapter adapter;

    public ExternalReadViewModel viewModel;
    public LiveData<TListNewData<ExternalReadDetailsInfo>> dataLiveData;
    public NBSTraceUnit nbsTraceUnit;

    public boolean isRefreshing = false;
    /**
     * Set to 5 by the observer when the server reports more pages, and back to 0 on the last page
     * or on a pull-to-refresh.
     */
    public int lastPage = 0;
    public String lastValue = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // this method.
        NBSTraceEngine.startTracing(ExternalReadActivity.class.getName());
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(ExternalReadViewModel.class);

        setContentView(R.layout.activity_externalread);
        initViews();
        // initData must follow initViews, which assigns titleView, listView and adapter. It must
        // also come before initListener, which needs the footer created in initData.
        initData();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        loadingView = findViewById(R.id.viewLoading);
        leftButton = findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        titleView = findViewById(R.id.tvTitle);
        listView = findViewById(R.id.lv_external);
        adapter = new NoticeAdapter(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Missing keys fall back to empty strings; sid and browserType are sent unchanged in every
        // request.
        sid = bundle.getString("sid", "");
        sName = bundle.getString("sName", "");
        browserType = bundle.getString("browserType", "");


        dataList = new ArrayList<>();
        titleView.setText(sName + "");

        listView.initRefresh();

        adapter.setData(dataList);
        listView.setAdapter(adapter);


        footer = new ViewTopicListFooter(ExternalReadActivity.this);
        footer.setNoMoreHint(this.getString(R.string.public_list_no_more_hint));
        listView.addFooterView(footer);

        // First load: lastPage is still 0, so this asks for the first page with an empty cursor.
        requestData(3, sid);
    }

    private void initListener() {
        listView.setOnScrollListener(scrollListener);
        footer.setTopicListFooterListener(footerListener);
        listView.setOnRefreshListener(new RefreshListener());
    }


    public ViewTopicListFooter.FooterListener footerListener = new ViewTopicListFooter.FooterListener() {
        @Override
        public void onLoadMore() {
            requestData(3, sid);
        }
    };


    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // More rows load only when scrolling stops with the last row in view. With 20 rows
            // plus the footer row, getCount is 21, so the last visible position must be 20. The
            // footer's state must also be 0 and hasMore must be true.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                    if (footer.getState() == 0) {
                        if (footer.hasMore()) {
                            footer.loadMore();
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Once there are no more pages, the footer's second flag shows whether the rows
            // overflow the screen: it is true when totalItemCount exceeds visibleItemCount.
            if (!footer.hasMore()) {
                if (totalItemCount > visibleItemCount) {
                    footer.setLoadState(false, true);
                } else {
                    footer.setLoadState(false, false);
                }
            }
        }
    };

    public final class RefreshListener implements PullToRefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Setting isRefreshing makes the next successful answer clear dataList before adding
            // rows, and resetting lastPage makes that answer the first page.
            isRefreshing = true;
            lastPage = 0;
            requestData(3, sid);
        }
    }


    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the click; any click on a view this
        // listener is set on, here the back button, closes the screen.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        this.finish();
        NBSActionInstrumentation.onClickEventExit();
    }

    private void requestData(int dataType, String sid) {
        loadingView.setVisibility(View.VISIBLE);
        // dataType and PAGE_SIZE go out as strings, such as "3" and "20", and the cursor is blank
        // for the first page.
        if (lastPage <= 0) {
            dataLiveData = viewModel.loadReadDetails(this, dataType + "", sid, browserType, "", PAGE_SIZE + "");
        } else {
            dataLiveData = viewModel.loadReadDetails(this, dataType + "", sid, browserType, lastValue, PAGE_SIZE + "");
        }


        // The observer is tied to this activity's lifecycle, so it receives updates only while the
        // activity is at least started.
        dataLiveData.observe(this, new Observer<TListNewData<ExternalReadDetailsInfo>>() {
            @Override
            public void onChanged(@Nullable TListNewData<ExternalReadDetailsInfo> listDataInfo) {
                // listDataInfo is dereferenced without a null check; on any result other than 1
                // the loading view, footer and pull header settle and the rows stay as they are.
                loadingView.setVisibility(View.GONE);
                footer.finishLoading();
                if (listDataInfo.getResult() == 1) {
                    DataInfo dataInfo = listDataInfo.getData();
                    if (dataInfo != null) {
                        List<ExternalReadDetailsInfo> data = dataInfo.getList();
                        PageInfo pageInfo = dataInfo.getPoff();
                        // A refresh replaces the rows; a load-more keeps them and appends.
                        if (isRefreshing) {
                            dataList.clear();
                        }
                        if (data != null) {
                            dataList.addAll(data);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        if (pageInfo != null) {

                            // This local variable shadows the field, which is why the field is
                            // written below as ExternalReadActivity.this.lastPage; the code treats
                            // 1 as the last page.
                            int lastPage = pageInfo.getLastPage();
                            lastValue = pageInfo.getLastValue() + "";
                            // On the last page the field goes back to 0, and the footer's second
                            // flag is true only if this page held rows. Any other value stores 5,
                            // so the next request sends lastValue, and the footer gets its first
                            // flag true.
                            if (lastPage == 1) {
                                ExternalReadActivity.this.lastPage = 0;
                                if (data != null && !data.isEmpty()) {
                                    footer.setLoadState(false, true);
                                } else {
                                    footer.setLoadState(false, false);
                                }
                            } else {
                                ExternalReadActivity.this.lastPage = 5;
                                footer.setLoadState(true, false);
                            }
                        }
                    }
                    // isRefreshing is cleared only while the list widget is in its refreshing
                    // state, so an answer to a load-more leaves the flag alone.
                    if (listView.isRefreshing()) {
                        isRefreshing = false;
                        listView.onRefreshComplete();
                    }
                } else if (listView.isRefreshing()) {
                    // isRefreshing stays set: lastPage is 0, so the next answer is the first page
                    // again and replaces the rows.
                    listView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events and the lifecycle methods below only report to the tracing instrumentation
        // and then defer to BaseActivity.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ExternalReadActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ExternalReadActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExternalReadActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ExternalReadActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExternalReadActivity.class.getName());
        super.onStop();
    }
}
