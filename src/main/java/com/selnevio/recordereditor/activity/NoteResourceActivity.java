/*
 * Shows a paged, pull-to-refresh list of note resources for the logged-in user. onCreate reads the
 * user id from private shared preferences, wires the back and submit buttons, builds the list in
 * initViews and then requests the first page. Pull-down gestures reset pageIndex to 0 and pull-up
 * gestures advance it, and both go through refreshListener to fetchNotes, which sends the user id,
 * pageIndex and PAGE_SIZE to the note search endpoint. The adapter is handed the notes list, and
 * the lifecycle overrides only report to the tracing agent around the base behaviour.
 */
package com.selnevio.recordereditor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnevio.core.views.pullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NoteResource;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import lib.app.core.widget.refresh.ItemSpacingDecoration;
import lib.app.core.widget.refresh.LoadMoreFooterView;
import lib.app.core.widget.refresh.footer.base.LoadMoreFooter2;
import lib.app.core.widget.refresh.listener.PullRefreshListener;
import module.common.editor.adapter.NoteResourceAdapter;
import com.elnoren.core.BaseActivity;
import shared.base.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/recordereditor/activity/NoteResourceActivity")
@NBSInstrumented
public class NoteResourceActivity extends BaseActivity {
    public String logTag = NoteResourceActivity.class.getSimpleName();
    public SharedPreferences prefs;
    public String userId;

    public PullToRefreshRecyclerView pullToRefreshList;
    public NoteResourceAdapter adapter;
    public PullRefreshListener refreshListener;

    /**
     * Used both as the request limit and as the list's load-more count, so the two stay in step at
     * 20.
     */
    public static final int PAGE_SIZE = 20;
    public List<NoteResource> cachedNotes = new ArrayList<>();
    /**
     * Backing list handed to the adapter in initViews.
     */
    public List<NoteResource> notes = new ArrayList<>();

    /**
     * Page number sent as the index parameter, starting at 0; the gesture listeners change it
     * before each fetch, so after the first load two pull-ups send 1 then 2, and a pull-down sends
     * 0 again.
     */
    public int pageIndex = 0;

    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base creation falls inside the traced span,
        // which activityCreateEndIns closes at the end of this method.
        NBSTraceEngine.startTracing(NoteResourceActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_rs_select_layout);
        prefs = getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);

        // An empty string is the fallback when no id is stored, and it is sent unchanged as the
        // userid parameter.
        userId = prefs.getString("login_user_id", "");

        findViewById(R.id.note_select_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.note_select_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Views are built before the first request, which goes out with pageIndex still at 0.
        initViews();
        fetchNotes(true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoteResourceActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoteResourceActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoteResourceActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoteResourceActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoteResourceActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    public ItemSpacingDecoration itemDecoration;

    private void initViews() {
        pullToRefreshList = findViewById(R.id.source_list);

        // Both gestures go through this listener, so refresh and load-more share fetchNotes and
        // differ only in the flag passed.
        refreshListener = new PullRefreshListener() {

            @Override
            public void refresh() {
                fetchNotes(true);
            }

            @Override
            public void loadMore() {
                fetchNotes(false);
            }
        };

        adapter = new NoteResourceAdapter(this, notes);

        LoadMoreFooter2 loadMoreFooter = new LoadMoreFooterView(
                this, pullToRefreshList.getRecyclerView());

        loadMoreFooter.setLoadingText(getResources().getString(R.string.note_resource_loading));
        loadMoreFooter.setHeight(100);

        // Gives the list the same page size the request uses.
        pullToRefreshList.setLoadMoreCount(PAGE_SIZE);
        pullToRefreshList.setLoadMoreFooter(loadMoreFooter);

        pullToRefreshList.enableLoadMore();
        pullToRefreshList.setSwipeEnable(true);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        pullToRefreshList.setLayoutManager(manager);

        pullToRefreshList.setRefreshListListener(refreshListener);
        pullToRefreshList.setPagingableListener(new PullToRefreshRecyclerView.PagingListener() {

            @Override
            public void onPaging() {
                //上拉加载
                pageIndex++;
                // pageIndex has already been bumped above, so the request asks for the next page.
                if (refreshListener != null) {
                    refreshListener.loadMore();
                }

            }
        });

        pullToRefreshList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //下拉刷新
                pageIndex = 0;
                // pageIndex has already been reset above, so the request starts again from the
                // first page.
                if (refreshListener != null) {
                    refreshListener.refresh();
                }

            }
        });

        itemDecoration = new ItemSpacingDecoration(
                this, 1);
        pullToRefreshList.getRecyclerView().addItemDecoration(itemDecoration);
        // Placeholder view shown when the list has no items.
        pullToRefreshList.setEmptyView(View.inflate(this, R.layout.no_data_tip_layout, null));
        pullToRefreshList.setLoadmoreString(getResources().getString(R.string.note_resource_loading));

        // The adapter is attached last, after the layout manager, decoration, footer and listeners
        // are in place.
        pullToRefreshList.setAdapter(adapter);
    }

    /**
     * Reads pageIndex at call time rather than taking it as a parameter, so callers must set it
     * before calling.
     */
    private void fetchNotes(final boolean isRefresh) {
        HttpRequest request = new HttpRequest("http://notes-service.example/newnote/compoundsearch");
        request.addParameter("userid", userId);
        request.addParameter("index", pageIndex);
        request.addParameter("limit", PAGE_SIZE);

        request.toString();

        // Runs asynchronously; when the response body is empty, a short toast reports that there
        // is no data.
        HttpClient.getInstance().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (ObjectUtils.isEmpty(s)) {
                    Toast.makeText(NoteResourceActivity.this, getString(R.string.note_resource_data_null), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.toString();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
