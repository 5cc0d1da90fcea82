/*
 * Runs the home page screen: a pull-to-refresh, swipeable list that mixes pinned records, recent
 * records, recommended items and ads. The fragment asks the HomePageViewModel to load data, and
 * each LiveData observer writes the result into the shared HomePageState, which the
 * HomePageAdapter reads to render rows. Record results then pass through addRecords, which decides
 * whether to fetch another page or end the refresh and load-more indicators. The view model must
 * exist before the view is built, because the adapter is created over its state. Login changes,
 * EventBus refresh events, row swipe menus and clicks all route back into the same view model
 * calls.
 */
package app.homepage.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.utils.CommonUtils;
import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.RecommendAds;
import com.elnoren.mobile.study.home.homepage.bean.RecommendAdsData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendCount;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.elnoren.mobile.study.home.homepage.ui.view.HomePageFloatButton;
import com.elnoren.mobile.study.home.homepage.ui.view.HomePageHeader;
import com.elnoren.mobile.study.home.homepage.ui.view.HomePageSwipeRecyclerView;
import com.elnoren.mobile.study.home.homepage.ui.SearchSourceActivity;
import com.elnoren.mobile.study.home.homepage.viewmodel.HomePageViewModel;
import com.elnoren.mobile.study.record.ui.CommonRecordSortActivity;
import com.elnoren.mobile.study.record.ui.RecentRecordActivity;
import com.elnoren.study.account.AccountManager;
import com.gartetor.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemLongClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.core.widget.dialog.AlertDialogBuilder;
import app.platform.common.tip.RecordTopHelper;
import app.platform.mobile.course.CourseListActivity;
import app.platform.mobile.study.home.homepage.event.RecordsRefreshEvent;
import common.util.FeatureChecker;
import lib.base.common.app.ActivityLifecycleManager;
import lib.common.arch.result.ApiResult;
import lib.mobile.course.web.WebLauncher;
import study.account.LoginCallbackAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class HomePageFragment extends BaseFragment implements SwipeRecyclerView.LoadMoreListener, OnItemClickListener, OnItemLongClickListener, View.OnClickListener, HomePageAdapter.OnLoadMoreListener, OnRefreshListener, OnItemMenuClickListener {

    public SmartRefreshLayout refreshLayout;
    public HomePageSwipeRecyclerView recyclerView;
    public HomePageFloatButton floatButton;
    public LinearLayoutManager layoutManager;
    public HomePageViewModel viewModel;
    public HomePageAdapter adapter;
    public LoadMoreFooter footer;
    public HomePageHeader header;

    /**
     * Both callbacks return early when the fragment is not attached, since they touch the view
     * model, adapter and list. Logout empties the state so no rows remain. Login scrolls to the
     * top, reloads local records and clears the first-page-reloaded flag so addRecords may again
     * make its one extra page-one request.
     */
    public LoginCallbackAdapter loginListener = new LoginCallbackAdapter() {
        @Override
        public void onLogout() {
            if (!isAdded()) return;
            viewModel.getState().clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onLogin() {
            if (!isAdded()) return;
            recyclerView.scrollToPosition(0);
            loadLocalData();
            viewModel.getState().setFirstPageReloaded(false);
            loadRecommendations();
        }
    };
    /**
     * Each record and ad observer ignores null values, stores the non-null list in the shared
     * state and redraws the whole adapter, because every row is read from that state.
     */
    public Observer<List<ResourceLog>> recordsAddedObserver = new Observer<List<ResourceLog>>() {
        @Override
        public void onChanged(@Nullable List<ResourceLog> recordsAdded) {
            if (recordsAdded == null) {
                return;
            }
            viewModel.getState().setAddedRecords(recordsAdded);
            adapter.notifyDataSetChanged();
        }
    };

    public Observer<List<ResourceLog>> recordsUpdatedObserver = new Observer<List<ResourceLog>>() {
        @Override
        public void onChanged(@Nullable List<ResourceLog> recordsUpdated) {
            if (recordsUpdated == null) {
                return;
            }
            viewModel.getState().setUpdatedRecords(recordsUpdated);
            adapter.notifyDataSetChanged();
        }
    };

    public Observer<List<RecommendAds>> recommendAdsObserver = new Observer<List<RecommendAds>>() {
        @Override
        public void onChanged(@Nullable List<RecommendAds> recommendAdsList) {
            if (recommendAdsList == null) {
                return;
            }
            viewModel.getState().setRecommendAds(recommendAdsList);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Recommended data is converted to records and passed to addRecords with within30Days set to
     * false, so the records get saved once loading settles. A null payload or null conversion only
     * ends the refresh, so the spinner does not hang.
     */
    public Observer<RecommendData> recommendDataObserver = new Observer<RecommendData>() {
        @Override
        public void onChanged(@Nullable RecommendData recommendData) {
            if (recommendData == null) {
                finishRefresh();
                return;
            }
            List<ResourceLog> recordsLoaded = recommendData.convert2Log();
            if (recordsLoaded == null) {
                finishRefresh();
                return;
            }
            addRecords(recordsLoaded, false);
            viewModel.setRecommendIds(recommendData.getRecommendIds());
        }
    };

    /**
     * Records loaded here go through addRecords with within30Days true, which skips saveRecords. A
     * null list ends the refresh instead.
     */
    public Observer<List<ResourceLog>> recordsLoadedObserver = new Observer<List<ResourceLog>>() {
        @Override
        public void onChanged(@Nullable List<ResourceLog> recordsLoaded) {
            if (recordsLoaded == null) {
                finishRefresh();
                return;
            }
            addRecords(recordsLoaded, true);
        }
    };

    /**
     * The counts are kept on the view model and also copied into the state the adapter renders
     * from.
     */
    public Observer<List<RecommendCount>> recommendCountsObserver = new Observer<List<RecommendCount>>() {
        @Override
        public void onChanged(@Nullable List<RecommendCount> recommendCountList) {
            if (recommendCountList == null) {
                return;
            }
            viewModel.setRecommendCounts(recommendCountList);
            viewModel.getState().setRecommendCounts(recommendCountList);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Only an explicit TRUE shows the search entry; null and FALSE both hide it.
     */
    public Observer<Boolean> headerStateObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean postExpend) {
            header.setSearchVisible(postExpend == Boolean.TRUE);
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Scroll state changes can alter which rows are visible, so the footer's visibility is
            // recomputed.
            updateLoadMoreState();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // estimated scroll offset, used to show or hide the back-to-top button
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            View view = layoutManager.findViewByPosition(firstVisibleItemPosition);
            if (view == null) {
                return;
            }
            // Assumes every row is as tall as the first visible one. For example, position 3 with
            // height 200 and top -50 gives 3*200+50 = 650 px.
            int scrollY = firstVisibleItemPosition * view.getHeight() - view.getTop();

            // The button appears at or past the threshold but hides only at exactly zero, so it
            // keeps its current state while the offset lies between the two.
            if (scrollY >= viewModel.getState().getScrollThreshold()) {
                floatButton.show();
            } else if (scrollY == 0) {
                floatButton.hide();
            }
        }
    };

    /**
     * Every header action first records an analytics event under its own key, then opens a page.
     */
    public HomePageHeader.OnHomeHeaderClickListener headerClickListener = new HomePageHeader.OnHomeHeaderClickListener() {
        @Override
        public void onSearchClick() {
            MobclickAgent.onEvent(ActivityLifecycleManager.getInstance().getContext(), "home-search");

            RecommendAdsData recommendAdsData = viewModel.getRecommendAdsData();
            // A non-empty searchUrl from the ads data opens a web search page; otherwise the
            // native search activity is started.
            if (recommendAdsData == null || FeatureChecker.isEmpty(recommendAdsData.searchUrl)) {
                SearchSourceActivity.start(getActivity());
            } else {
                WebLauncher.open(getContext(), getString(R.string.string_home_search_information), recommendAdsData.searchUrl);
            }
        }

        @Override
        public void onResourceClick() {
            MobclickAgent.onEvent(ActivityLifecycleManager.getInstance().getContext(), "home_resource");

            String resources = getString(R.string.string_home_resources);
            String url = "https://home.portal.example/proxy/gotoSource";
            WebLauncher.open(getContext(), resources, url);
        }

        @Override
        public void onCourseClick() {
            MobclickAgent.onEvent(ActivityLifecycleManager.getInstance().getContext(), "home_course");
            CourseListActivity.start(getActivity(), 1);
        }

        @Override
        public void onMicroAppClick() {
            MobclickAgent.onEvent(ActivityLifecycleManager.getInstance().getContext(), "home_mApp");
            String microApp = getString(R.string.string_home_micro_app);
            String url = "https://home.portal.example/home/getHomePage?incode=portal&v=1";
            WebLauncher.open(getContext(), microApp, url);
        }
    };


    /**
     * Scoped to this fragment, so the same view model and its state survive view rebuilds.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(HomePageViewModel.class);
    }

    /**
     * Local records come first, then the remote recommendations and ads.
     */
    private void initData() {
        loadLocalData();
        loadRecommendations();
    }

    /**
     * The load-more callback is registered on the list, the footer and the adapter, so all three
     * end in onLoadMore. The login listener is keyed by this fragment, which lets onDestroyView
     * remove it.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        floatButton.setOnClickListener(this);
        recyclerView.setLoadMoreListener(this);
        footer.setLoadMoreListener(this);
        adapter.setOnLoadMoreListener(this);
        header.setOnHomeHeaderClickListener(headerClickListener);
        recyclerView.addOnScrollListener(scrollListener);
        AccountManager.getInstance().addLoginListener(this, loginListener);
    }

    private void loadLocalData() {
        viewModel.loadLocalRecords();
    }

    private void refreshData() {
        viewModel.loadTopRecords();
        viewModel.loadRecentRecords();
    }

    /**
     * false asks for the first page of recommendations, not the next one.
     */
    private void loadRecommendations() {
        viewModel.loadRecommendAds();
        viewModel.loadRecommend(false);
    }

    /**
     * Called when a load produced nothing usable. The pull-refresh header is closed with failure
     * only when the request was not a load-more, because load-more does not use that header. The
     * list's load-more state is then reset and the footer recomputed.
     */
    private void finishRefresh() {
        HomePageState state = viewModel.getState();
        if (!state.isLoadMore()) {
            refreshLayout.finishRefresh(false);
        }
        recyclerView.reset();
        updateLoadMoreState();
    }

    /**
     * Must run before initData so no result is delivered before an observer is attached. Using the
     * fragment as lifecycle owner stops delivery once it is destroyed.
     */
    private void observeViewModel() {
        EventBus.getDefault().register(this);
        viewModel.getAddedRecords().observe(this, recordsAddedObserver);
        viewModel.getUpdatedRecords().observe(this, recordsUpdatedObserver);
        viewModel.getRecommendAds().observe(this, recommendAdsObserver);
        viewModel.getRecommendData().observe(this, recommendDataObserver);
        viewModel.getLoadedRecords().observe(this, recordsLoadedObserver);
        viewModel.getRecommendCounts().observe(this, recommendCountsObserver);
        viewModel.getHeaderState().observe(this, headerStateObserver);
    }

    private void updateLoadMoreState() {
        HomePageState state = viewModel.getState();
        // An empty state never shows the load-more footer.
        if (state.isEmpty()) {
            footer.hide();
            return;
        }
        LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int endPosition = linearManager.findLastVisibleItemPosition();
        int beginPosition = linearManager.findFirstVisibleItemPosition();

        // The footer shows only when the list holds more items than are currently visible. For
        // example, 12 items with positions 0 to 7 visible gives 11 > 7, so it shows; 5 items with
        // 0 to 4 visible gives 4 > 4, false, so it hides. A last position of -1 means nothing is
        // laid out yet, so it hides too.
        if ((recyclerView.getAdapter().getItemCount() - 1) > (endPosition - beginPosition)) {
            if (endPosition == -1) {
                footer.hide();
            } else {
                footer.show();
            }
        } else {
            footer.hide();
        }
    }

    private void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_home_page);
        // The refresh layout's own load-more is turned off; paging is done by the list's auto
        // load-more and the footer view.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        floatButton = rootView.findViewById(R.id.iv_to_top);
        recyclerView = rootView.findViewById(R.id.rv_home_page);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        header = new HomePageHeader(getContext());
        recyclerView.addHeaderView(header);
        footer = new LoadMoreFooter(getContext());
        recyclerView.addFooterView(footer);
        recyclerView.setLoadMoreView(footer);
        recyclerView.setAutoLoadMore(true);
        footer.hide();
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setOnItemLongClickListener(this);
        recyclerView.setOnItemMenuClickListener(this);
        // The adapter reads rows straight from the view model's state, which is why initViewModel
        // has to run in onCreate before this.
        adapter = new HomePageAdapter(getContext(), viewModel.getState());
        adapter.setItemConfig(viewModel.getItemConfig());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void reloadPage() {
        // Fast repeated taps are dropped before the analytics event and the recommendation
        // refresh.
        if (CommonUtils.isFastClick()) {
            return;
        }
        MobclickAgent.onEvent(ActivityLifecycleManager.getInstance().getContext(), "home_refresh");
        viewModel.refreshRecommend();
    }

    @Override
    public void topRecord(ResourceLog log) {
        // Only a record whose top sign is 0 can be pinned; one that already has another value is
        // left alone.
        if (log.getTopSign() == 0) {
            pinRecord(log, ResourceLog.TOP);
        }
    }

    @Override
    public void openRecentRecords() {
        RecentRecordActivity.start(getActivity(), 1);
        MobclickAgent.onEvent(ActivityLifecycleManager.getInstance().getContext(), "home_recentMore");
    }

    @Override
    public void onClick(View view) {
        // The enter and exit instrumentation calls bracket the handler, so the exit must stay
        // after all click logic. Only the back-to-top button is handled here.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.iv_to_top) {
            scrollToTop(true);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views and adapter first, then observers, then listeners, then the first
        // loads.
        View rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
        initView(rootView);
        observeViewModel();
        bindListeners();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registrations made in observeViewModel and bindListeners on each view
        // creation, so a rebuilt view does not register twice.
        EventBus.getDefault().unregister(this);
        AccountManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A user pull-refresh allows the one extra page-one reload in addRecords again, then
        // reloads pinned, recent and recommended data.
        viewModel.getState().setFirstPageReloaded(false);
        refreshData();
        loadRecommendations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pinned and recent records are reloaded on every resume, so changes made in other screens
        // show up.
        refreshData();
    }

    public void scrollToTop(boolean smooth) {
        if (smooth) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Subscribed through EventBus while the view exists. Only events with refresh set trigger a
     * reload of pinned and recent records.
     */
    @Subscribe
    public void refreshRecords(RecordsRefreshEvent event) {
        if (event == null) return;
        if (event.refresh) {
            refreshData();
        }
    }

    /**
     * Builds the right swipe menu per row. The delete button width follows its text, measured with
     * the shared Paint at 14sp plus 24dp of padding. For example, a 56 px label at density 3 gives
     * 56 + 72 = 128 px.
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        public Paint paint = new Paint();

        private SwipeMenuItem createDeleteItem(String title, int backgroundColor) {
            paint.setTextSize(DensityUtil.sp2px(getContext(), 14));
            //计算大概宽度
            int width = (int) paint.measureText(title);
            //添加间距
            width += DensityUtil.dp2px(getContext(), 24.0F);
            SwipeMenuItem menuItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(backgroundColor)
                    .setText(title)
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            return menuItem;
        }

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int type = adapter.getItemViewType(position);
            // Title rows get no menu at all.
            if (type == HomePageAdapter.TYPE_TITLE) return;
            Object model = viewModel.getState().getItem(position);
            if (model instanceof ResourceLog) {
                ResourceLog log = (ResourceLog) model;
                // Recommended records cannot be deleted, so their rows get no menu.
                if (log.getRecommendType() == ResourceLog.RECOMMEND) return;
                SwipeMenuItem deleteItem = createDeleteItem(getString(R.string.public_delete_record), getResources().getColor(com.gartetor.R.color.common_delete));
                rightMenu.addMenuItem(deleteItem);
            }
        }
    };

    /**
     * A long press on a pinned record opens the screen for sorting pinned records; other rows
     * ignore long presses.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        Object model = viewModel.getState().getItem(position);
        if (model instanceof ResourceLog) {
            ResourceLog log = (ResourceLog) model;
            if (log.getTopSign() == ResourceLog.TOP) {
                CommonRecordSortActivity.launch(getContext());
            }
        }
    }

    /**
     * true asks the view model for the next page of recommendations.
     */
    @Override
    public void onLoadMore() {
        viewModel.loadRecommend(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions index into the shared state, the same list the adapter renders from.
        if (CommonUtils.isFastClick()) {
            return;
        }
        Object model = viewModel.getState().getItem(position);
        if (model instanceof ResourceLog) {
            ResourceLog log = (ResourceLog) model;
            // Special records are placeholders. Only the recent-more entry does anything, opening
            // the full recent list, while ordinary records are opened through the view model.
            if (viewModel.getState().isSpecialItem(log.getCataid())) {
                if (viewModel.getState().isRecentMoreItem(log.getCataid())) {
                    openRecentRecords();
                }
            } else {
                viewModel.openRecord(this, log);
            }
        } else if (model instanceof RecommendAds) {
            RecommendAds ad = (RecommendAds) model;
            // Ads open their url in a web page unless they are special placeholder entries.
            if (!viewModel.getState().isSpecialItem(ad.getCataid())) {
                WebLauncher.open(getContext(), ad.name, ad.url);
            }
        }
    }

    /**
     * On confirm, the delete result is observed and the recent list reloads only on TRUE success.
     * Both buttons close the swipe menu, and the dialog cannot be dismissed any other way, so the
     * menu never stays open.
     */
    private void confirmDeleteRecord(final SwipeMenuBridge menuBridge, final ResourceLog log) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setMessage(getString(R.string.something_delete_resource));
        builder.setPositiveButton(getString(com.elnoren.email.R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                viewModel.deleteRecord(log).observe(HomePageFragment.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean success) {
                        if (success == Boolean.TRUE) {
                            viewModel.loadRecentRecords();
                        }
                    }
                });
                menuBridge.closeMenu();
            }
        });
        builder.setNegativeButton(getString(R.string.validate_listview_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                menuBridge.closeMenu();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int position) {
        if (CommonUtils.isFastClick()) return;
        Object model = viewModel.getState().getItem(position);
        if (model instanceof ResourceLog) {
            ResourceLog log = (ResourceLog) model;
            // Recommended rows are ignored even if a menu click arrives for them. A pinned record
            // is unpinned rather than deleted, a record with top sign 0 is deleted, and any other
            // top sign does nothing.
            if (log.getRecommendType() == ResourceLog.RECOMMEND) return;
            if (log.getTopSign() == ResourceLog.TOP) {
                confirmDeleteTopRecord(menuBridge, log);
            } else if (log.getTopSign() == 0) {
                confirmDeleteRecord(menuBridge, log);
            }
        }
    }

    /**
     * Confirming here removes the pin by passing 0 to pinRecord; the record itself is kept.
     */
    private void confirmDeleteTopRecord(final SwipeMenuBridge menuBridge, final ResourceLog log) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setMessage(getString(R.string.something_delete_resource));
        builder.setPositiveButton(getString(com.elnoren.email.R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pinRecord(log, 0);
                menuBridge.closeMenu();
            }
        });
        builder.setNegativeButton(getString(R.string.validate_listview_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                menuBridge.closeMenu();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The sign is written through the view model and also synced with a second call. Pinning
     * records an analytics event, and on a TRUE result shows the pin tip. Any successful change
     * reloads both the recent and pinned lists, so the record moves between sections.
     */
    private void pinRecord(ResourceLog log, final int topSign) {
        if (topSign == ResourceLog.TOP) {
            MobclickAgent.onEvent(ActivityLifecycleManager.getInstance().getContext(), "home_top");
       }
        viewModel.setTopSign(log, topSign).observe(HomePageFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                if (success == Boolean.TRUE) {
                    if (topSign == ResourceLog.TOP) RecordTopHelper.showTopTip(getContext(), "");
                    viewModel.loadRecentRecords();
                    viewModel.loadTopRecords();
                }
            }
        });
        viewModel.syncTopSign(log, topSign).observe(HomePageFragment.this, new Observer<ApiResult<String>>() {
            @Override
            public void onChanged(@Nullable ApiResult<String> result) {
            }
        });
    }

    /**
     * The state merges the new records, then either requests more or finalises. For example, when
     * the state reports the batch should load more and more pages exist, page 1 reloads once with
     * the first-page request, and any later case asks for the next page. Otherwise recommended
     * records are saved, load-more is finished with the empty and has-more flags, and the list
     * redraws.
     */
    private void addRecords(List<ResourceLog> records, boolean within30Days) {
        HomePageState state = viewModel.getState();
        boolean load = viewModel.getState().addRecords(records, state.isLoadMore());
        // Only a non-load-more request opened the pull-refresh header, so only then is it closed
        // with success.
        if (!state.isLoadMore()) {
            refreshLayout.finishRefresh(true);
        }
        if (load && state.hasMore()) {
            // 首次加载并且加载不足一页，加载更多
            if (state.getPage() == 1 && !state.isFirstPageReloaded()) {
                state.setFirstPageReloaded(true);
                viewModel.loadRecommend(false);
            } else {
                onLoadMore();
            }
        } else {
            if (!within30Days) {
                viewModel.saveRecords(records);
            }
            recyclerView.finishLoadMore(state.isEmpty(), state.hasMore());
            adapter.notifyDataSetChanged();
        }
    }
}
