/*
 * Shows a student's view of one course class, starting from a Clazz passed in the intent. onCreate
 * first settles whether the user belongs to the class, after a cookie sync when the course is a
 * mirror. It then calls reload, which fetches the full class through the view model and hands it
 * to applyClazz. applyClazz builds the pager tabs, either missions, knowledge and detail or a
 * reduced set, and binds them to a tab indicator. The listeners share currentTabIndex,
 * appBarState, studentInClazzState and preview, and use them to decide when pull-to-refresh and
 * the search bar are active. The tab builders only append pages to the adapter and never clear it
 * first.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.DateUtils;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ClazzParams;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.CourseParams;
import com.elnoren.fanya.aphone.view.tablayout.ScaleTransitionPagerTitleView;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.CourseSetting;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.CloudVideoObject;
import com.elnoren.mobile.clouddisk.bean.CloudMediaResponse;
import com.elnoren.mobile.course.bean.StudentInClazzResult;
import com.elnoren.mobile.course.viewmodel.StudentCourseViewModel;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.widget.ScrollableViewPager;
import com.elnoren.mobile.widget.StiffSearchBar;
import com.elnoren.study.account.AccountManager;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoAddress;
import com.elnoren.videoplayer.model.VideoItem;
import com.elnoren.videoplayer.simple.ExtendPlayerActivity;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import lib.common.arch.result.ApiResult;
import lib.app.core.ui.ActivityLauncher;
import com.elnoren.core.BaseActivity;
import lib.app.base.image.ImageUrlUtils;
import app.common.util.StringUtils;
import app.study.lib.task.Task;
import app.study.lib.task.TaskRunner;
import lib.core.course.common.ClazzBundles;
import lib.core.course.common.CourseStudyTracker;
import lib.core.course.common.CourseTabRecorder;
import app.study.mobile.CourseUtils;
import lib.core.course.common.ui.pages.ClazzListActivity;
import lib.core.course.common.ui.pages.DetailFragment;
import lib.core.course.common.ui.pages.KnowledgeFragment;
import lib.core.course.common.ui.pages.MissionFragment;
import lib.core.course.common.ui.pages.Refreshable;
import lib.core.net.api.url.ApiUrl;
import lib.core.mobile.analytics.Analytics;
import d.g.t.r1.d.ActionCallback;
import lib.core.mobile.course.ShakeHelper;
import lib.core.mobile.course.WebUrls;
import lib.core.mobile.course.data.ClazzRecordManager;
import app.course.remote.CourseRepository2;
import shared.app.mobile.course.ui.ClazzEvent;
import lib.core.mobile.group.ui.GroupActivityLauncher;
import lib.core.mobile.stat.record.StatLogger;
import app.study.learn.config.AppConfig;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Activity whose fields are public so that the listeners below and the hosted pages can read and
 * change the shared course, class, tab and refresh state directly.
 */
@NBSInstrumented
public class StudentCourseActivity extends BaseActivity {

    /**
     * The three app bar positions that onOffsetChanged can record in appBarState; only the
     * collapsed value changes search bar behaviour below.
     */
    public static final int STATE_EXPANDED = 0;
    public static final int STATE_COLLAPSED = 1;
    public static final int STATE_IDLE = 2;

    /**
     * Created in onCreate and given the intent's class before any load starts; every network call
     * made here goes through it.
     */
    public StudentCourseViewModel viewModel;
    /**
     * Starts as the intent's clazz.course. applyClazz replaces it with the server copy but keeps
     * this object's isMirror and fid values.
     */
    public Course course;
    public Clazz clazz;

    /**
     * Stays 0 until the membership query answers, then holds whetherStudentInClazz. It selects the
     * loadClazzByMode mode and is passed into the knowledge page. The values 0 and 2 make
     * pull-to-refresh end immediately.
     */
    public int studentInClazzState = 0;
    /**
     * Null until the membership query succeeds; the detail page, the resource search and the tab
     * recorder all read it after that point.
     */
    public String personId;
    /**
     * Optional intent extra; study tracking stays off unless it has text, and the knowledge page
     * receives it unchanged.
     */
    public String knowledgeId;
    /**
     * Pager position of the visible tab, kept in step by onPageSelected and setupNavigator. It can
     * become -1 when setupNavigator looks up a title that is not in the adapter.
     */
    public int currentTabIndex = 0;
    public int fromType;
    /**
     * True when the membership state is 0 or 2. It skips the status report, the local class record
     * and study tracking, and selects the knowledge-only tab layout.
     */
    public boolean preview;
    /**
     * Set to true only after applyClazz has bound a class that has a course, so onResume restarts
     * study tracking only once a real class is shown.
     */
    public boolean resumeReload = false;
    public int appBarState = STATE_EXPANDED;
    /**
     * Count shown on the mission tab badge; updateMissionCount sets it and redraws the titles.
     */
    public int missionCount = 0;

    public CToolbar toolbar;
    public TextView reviewView;
    public SmartRefreshLayout refreshLayout;
    public AppBarLayout appBar;
    public ImageView logoView;
    public View courseImageView;
    public View transparentLoadingView;  // 透明加载
    public ImageView playButton;
    public MagicIndicator tabIndicator;
    public ScrollableViewPager viewPager;
    public CoursePagerAdapter pagerAdapter;
    public View loadingView;  // 加载中提示
    public View reloadView;  // 重新加载提示
    public TextView openTimeView;
    public StiffSearchBar searchBar;
    public TextView qaView;
    public TextView deleteTipView;//课程被删除后的提示视图
    /**
     * Request codes that let onActivityResult tell a knowledge search result apart from an
     * agreement result.
     */
    public static final int REQUEST_KNOWLEDGE_SEARCH = 28928;
    public static final int REQUEST_AGREEMENT = 28929;
    public NBSTraceUnit _nbs_trace;

    /**
     * Turns the app bar offset into a state and then adjusts refresh and search for the current
     * tab. With a scroll range of 300, an offset of 0 means expanded, -300 means collapsed and
     * -120 means idle. bindCourseInfo attaches this listener only while the course cover is shown.
     */
    public AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset == 0) {
                if (appBarState != STATE_EXPANDED) {
                    appBarState = STATE_EXPANDED;
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (appBarState != STATE_COLLAPSED) {
                    appBarState = STATE_COLLAPSED;
                }
            } else {
                if (appBarState != STATE_IDLE) {
                    appBarState = STATE_IDLE;
                }
            }

            // indexOfTitle returns -1 for a title the current layout lacks, so a tab that was
            // never added cannot match a valid currentTabIndex.
            if (currentTabIndex == pagerAdapter.indexOfTitle(
                    getString(R.string.student_course_knowledge))) {
                refreshLayout.setEnableRefresh(false);
                if (appBarState == STATE_COLLAPSED) {
                    searchBar.setVisibility(View.GONE);
                } else if (searchBar.getVisibility() != View.VISIBLE) {
                    searchBar.setVisibility(View.GONE);
                }
            } else if (currentTabIndex == pagerAdapter.indexOfTitle(
                    getString(R.string.student_course_mission))) {
                // Pull-to-refresh is allowed only while the bar is fully expanded, so a downward
                // drag scrolls the app bar open before it can start a refresh.
                refreshLayout.setEnableRefresh(verticalOffset == 0);
                searchBar.setVisibility(View.GONE);
            } else if (currentTabIndex == pagerAdapter.indexOfTitle(
                    getString(R.string.student_course_resource))) {
                // On the resource tab the search bar hides while collapsed and reappears once the
                // bar leaves the collapsed state.
                if (appBarState == STATE_COLLAPSED) {
                    searchBar.setVisibility(View.GONE);
                } else if (searchBar.getVisibility() != View.VISIBLE) {
                    searchBar.setVisibility(View.VISIBLE);
                }
                refreshLayout.setEnableRefresh(verticalOffset == 0);
            } else {
                refreshLayout.setEnableRefresh(false);
                searchBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Routes a pull-to-refresh to the visible page. Each path either starts a page reload or ends
     * the spinner, so the spinner is not left running.
     */
    public OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            // Membership states 0 and 2 are the preview states, so there is nothing to refresh and
            // the spinner is stopped at once.
            if (studentInClazzState == 0 || studentInClazzState == 2) {
                refreshLayout.finishRefresh();
                return;
            }

            // Guards the -1 that setupNavigator can store when it looks up a title that is
            // missing.
            if (currentTabIndex == -1) return;
            // getItem returns the stored page instance rather than a new one, so the call below
            // reaches the page that is on screen.
            Fragment fragment = pagerAdapter.getItem(currentTabIndex);
            if (fragment != null) {
                // The mission page gets a forced reload. Pages implementing Refreshable handle the
                // refresh themselves. Any other page ends the spinner right away.
                if (fragment instanceof MissionFragment) {
                    ((MissionFragment) fragment).loadMissions(true);
                } else if (fragment instanceof Refreshable) {
                    ((Refreshable) fragment).onRefresh();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        }
    };

    /**
     * Keeps currentTabIndex, the search bar and refresh in step with the selected tab. Only
     * onPageSelected does any work.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            // Stored first, because the refresh listener, the offset listener and trackCurrentPage
            // all read this field later.
            currentTabIndex = position;

            if (position == pagerAdapter.indexOfTitle(getString(R.string.student_course_knowledge))) {
                // updateOpenTime reads clazz.course, which applyClazz or the intent has already
                // filled in by the time tabs exist.
                updateOpenTime();
                if (appBarState == STATE_COLLAPSED) {
                    searchBar.setVisibility(View.GONE);
                } else {
                    searchBar.setVisibility(View.GONE);
                }
                refreshLayout.setEnableRefresh(false);
            } else if (position == pagerAdapter.indexOfTitle(
                    getString(R.string.student_course_mission))) {
                // Missions are loaded the first time their tab is shown, and only if the page
                // reports that it has not loaded them yet.
                refreshLayout.setEnableRefresh(true);
                searchBar.setVisibility(View.GONE);

                if (pagerAdapter.getItem(position) instanceof MissionFragment) {
                    MissionFragment fragment = (MissionFragment) pagerAdapter.getItem(position);
                    if (!fragment.isMissionsLoaded()) {
                        fragment.loadMissions(false);
                    }
                }
            } else if (position == pagerAdapter.indexOfTitle(
                    getString(R.string.student_course_resource))) {
                // The resource tab shows search unless the app bar is collapsed; refresh stays off
                // until the offset listener turns it on at offset 0.
                if (appBarState == STATE_COLLAPSED) {
                    searchBar.setVisibility(View.GONE);
                } else {
                    searchBar.setVisibility(View.VISIBLE);
                }
                refreshLayout.setEnableRefresh(false);
            } else {
                searchBar.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(false);
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }
    };

    /**
     * The left toolbar action acts as back, and the right one, labelled with the class string in
     * initViews, opens the class list screen.
     */
    public CToolbar.ActionClickListener toolbarActionListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar view, View action) {
            if (action == toolbar.getLeftAction()) {
                onBackPressed();
            } else if (action == toolbar.getRightAction()) {
                openClassDetail();
            }
        }
    };

    /**
     * One listener serves the play button, the reload view, the search bar and the QA view, and
     * tells them apart by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            int id = view.getId();
            if (id == R.id.iv_video_play) {
                playCloudVideo();
            } else if (id == com.gartetor.R.id.reload) {
                reload();
            } else if (id == com.baidu.ocr.ui.R.id.search_bar) {
                openSearch();
            } else if (id == R.id.iv_qa) {
                openQa();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Needs both the class and its course, else it does nothing. On the resource tab it opens
     * resource search with the course, class and person ids. On any other tab it opens knowledge
     * search, whose pick comes back to onActivityResult.
     */
    private void openSearch() {
        if (clazz == null || clazz.course == null) return;
        if (currentTabIndex == pagerAdapter.indexOfTitle(
                getString(R.string.student_course_resource))) {
            Intent intent = new Intent(this, ResourceDataSearchActivity.class);
            intent.putExtra("courseId", clazz.course.id);
            intent.putExtra("personId", personId);
            intent.putExtra("clazzId", clazz.id);
            intent.putExtra("isTeacher", false);
            intent.putExtra("personId", personId);
            intent.putExtra("clazzId", clazz.id);
            intent.putExtra("searchType", 30);
            startActivity(intent);
        } else {
            // Posted as a sticky event before the search screen starts, so that screen receives
            // the current course when it registers, even though it registers after the post.
            EventBus.getDefault().postSticky(new ClazzEvent(course));
            Intent intent = new Intent(this, KnowLedgeSearchActivity.class);
            intent.putExtra("from", 0);
            intent.putExtra("searchType", 29);
            startActivityForResult(intent, REQUEST_KNOWLEDGE_SEARCH);
        }
    }

    /**
     * Builds the tab strip from the pager adapter: one badge-capable scaling title per page, plus
     * a line indicator.
     */
    public CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {

        @Override
        public int getCount() {
            // Reads the pager's adapter, so the navigator must be bound only after initViews has
            // installed pagerAdapter, as setupNavigator does.
            return viewPager.getAdapter().getCount();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {

            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);

            ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(viewPager.getAdapter().getPageTitle(index));
            simplePagerTitleView.setTextSize(17);
            simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // setCurrentItem fires onPageSelected when the page changes, which updates
                    // currentTabIndex before trackCurrentPage reads it.
                    viewPager.setCurrentItem(index);
                    trackCurrentPage();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
            // Only the mission page gets a badge; all other titles are returned without one.
            Fragment fragment = pagerAdapter.getItem(index);
            if (fragment == null || !(fragment instanceof MissionFragment)) {

            } else {
                // Reuses an existing badge view when the title view already has one; otherwise the
                // branch below inflates a new badge from layout.
                if (badgePagerTitleView.getBadgeView() != null) {
                    TextView badgeTextView = (TextView) badgePagerTitleView.getBadgeView();
                    missionCount = 100;
                    if (missionCount == 0) {
                        badgePagerTitleView.setBadgeView(null);
                    } else if (missionCount <= 99) {
                        badgeTextView.setText(missionCount + "");
                        badgeTextView.setBackgroundResource(R.drawable.shape_mission_circle);
                        badgePagerTitleView.setBadgeView(badgeTextView);
                    } else {
                        badgeTextView.setText("99+");
                        badgeTextView.setBackgroundResource(R.drawable.shape_mission_badge_circle);
                        badgePagerTitleView.setBadgeView(badgeTextView);
                    }

                } else {
                    TextView immutableBadge = (TextView) LayoutInflater.from(context).inflate(R.layout.mission_count_badge_layout, null);
                    // A count of 0 removes the badge, 1 to 99 shows the number on the round shape
                    // (5 shows "5"), and larger counts show "99+" on the wider shape (150 shows
                    // "99+").
                    if (missionCount == 0) {
                        badgePagerTitleView.setBadgeView(null);
                    } else if (missionCount <= 99) {
                        immutableBadge.setText(missionCount + "");
                        immutableBadge.setBackgroundResource(R.drawable.shape_mission_circle);
                        badgePagerTitleView.setBadgeView(immutableBadge);
                    } else {
                        immutableBadge.setText("99+");
                        immutableBadge.setBackgroundResource(R.drawable.shape_mission_badge_circle);
                        badgePagerTitleView.setBadgeView(immutableBadge);
                    }

                }
            }
            // Negating dip2px of -4 gives a positive shift of about 4 dp, so the badge sits just
            // past the title's right edge and 20 px above its top. Turning auto-cancel off keeps
            // the badge when the tab is selected.
            badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, -4)));
            badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, -20));
            badgePagerTitleView.setAutoCancelBadge(false);

            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Blue underline indicator, 2 dp thick with 3 dp rounded ends.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(Color.parseColor("#0099ff"));
            indicator.setMode(1);
            indicator.setRoundRadius(UIUtil.dip2px(context, 3));
            indicator.setLineHeight(UIUtil.dip2px(context, 2));
            return indicator;
        }
    };

    /**
     * Needs the course's objectid, the same field that bindCourseInfo checks before showing the
     * play button. A waiting toast stays up while the cloud media request runs. Loading emissions
     * are ignored, a successful result with data goes to playCloudMedia, and anything else shows a
     * failure toast.
     */
    private void playCloudVideo() {
        if (StringUtils2.isEmpty(course.objectid)) {
            ToastUtils2.show(this, "暂时无法播放，请稍后再试….");
        } else {
            ToastUtils2.showWaiting(this, "正在努力加载中，请稍候...");
            CourseRepository2.getInstance()
                    .loadCloudMedia(course.objectid)
                    .observe(this, new Observer<ApiResult<CloudMediaResponse>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<CloudMediaResponse> result) {
                            if (result.isLoading()) {
                                // still loading, do nothing
                            } else if (result.isSuccess() && result.data != null) {
                                playCloudMedia(result.data);
                            } else {
                                ToastUtils2.show(StudentCourseActivity.this,
                                        "暂时无法播放，请稍后再试!");
                            }
                        }
                    });
        }
    }

    private void playCloudMedia(@NonNull CloudMediaResponse response) {
        // A response whose own result flag is false is treated the same as a missing address.
        if (response.getResult()) {
            CloudVideoObject cloudVideoObject = response.getData();
            Intent intent = new Intent(this, ExtendPlayerActivity.class);

            String playUrl = "";
            // Prefers the HD address and falls back to SD. For example, an empty HD value with an
            // SD value of "u" plays "u". If both are empty, an error toast is shown and no player
            // is started.
            if (cloudVideoObject != null) {
                playUrl = cloudVideoObject.getHd();
                if (StringUtils2.isEmpty(playUrl)) {
                    playUrl = cloudVideoObject.getSd();
                }
            }
            if (StringUtils2.isEmpty(playUrl)) {
                ToastUtils2.show(this, "获取视频播放地址出错！");
                return;
            }

            VideoItem videoItem = buildVideoItem(playUrl);
            Bundle bundle = new Bundle();
            bundle.putParcelable("videoItem", videoItem);
            bundle.putBoolean("videoCompleteExist", true);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtils2.show(this, "获取视频播放地址出错！");
        }
    }

    private void initDefaults() {

    }

    /**
     * Wraps the URL in a single clarity entry that is always labelled HD, even when the URL came
     * from the SD fallback. The item name is left empty.
     */
    private VideoItem buildVideoItem(String playUrl) {
        VideoItem videoItem = new VideoItem();
        VideoAddress address = new VideoAddress();

        List<ClarityItem> itemList = new ArrayList<>();
        ClarityItem clarityItem = new ClarityItem();
        clarityItem.setType("HD");
        clarityItem.setUrl(playUrl);
        clarityItem.setClarityString(getString(R.string.clarity_HD));
        itemList.add(clarityItem);

        address.setCarityList(itemList);
        videoItem.setAddress(address);
        videoItem.setName("");
        return videoItem;
    }

    /**
     * Looks up every view and hides most of them until data arrives. The course name must already
     * be set, because it becomes the toolbar title.
     */
    private void initViews() {
        toolbar = (CToolbar) findViewById(R.id.toolbar);
        toolbar.setOnActionClickListener(toolbarActionListener);
        toolbar.getRightAction().setText(R.string.clazz);
        toolbar.getRightAction().setTextColor(Color.parseColor("#0099FF"));
        toolbar.getTitleView().setText(course.name);

        reviewView = (TextView) findViewById(R.id.tv_review);
        reviewView.setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findViewById(com.gartetor.R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        courseImageView = findViewById(R.id.course_image);
        courseImageView.setVisibility(View.GONE);
        transparentLoadingView = findViewById(com.gartetor.R.id.loading_transparent);
        transparentLoadingView.setVisibility(View.GONE);
        playButton = (ImageView) findViewById(R.id.iv_video_play);
        playButton.setVisibility(View.GONE);
        playButton.setOnClickListener(clickListener);
        tabIndicator = (MagicIndicator) findViewById(R.id.tabs);

        viewPager = (ScrollableViewPager) findViewById(R.id.vp_course);
        // Swiping is off, so pages change only through the tab titles or code.
        viewPager.setScrollable(false);
        pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // A limit of five keeps every page of the largest three-page layout alive, so pages keep
        // their state when tabs switch.
        viewPager.setOffscreenPageLimit(5);

        loadingView = findViewById(R.id.pbWait);
        reloadView = findViewById(com.gartetor.R.id.reload);
        refreshLayout.setOnRefreshListener(refreshListener);
        openTimeView = (TextView) findViewById(R.id.open_course_time);
        searchBar = (StiffSearchBar) findViewById(com.baidu.ocr.ui.R.id.search_bar);
        searchBar.setMargins(10, 10);
        searchBar.setVisibility(View.GONE);
        searchBar.setOnClickListener(clickListener);
        qaView = (TextView) findViewById(R.id.iv_qa);
        qaView.setVisibility(View.GONE);
        qaView.setOnClickListener(clickListener);
        deleteTipView = (TextView) findViewById(R.id.tv_delete_tip);
        deleteTipView.setVisibility(View.GONE);
    }

    /**
     * 将clazz对象补充完整
     */
    private void loadClazz() {
        // The membership state picks how the view model loads the class, and onRetry simply starts
        // this whole load again. Each emitted class goes to applyClazz.
        viewModel.loadClazzByMode(studentInClazzState, clazz.id, this, new ActionCallback() {
            @Override
            public void onRetry() {
                loadClazz();
            }
        }).observe(this, new Observer<Clazz>() {
            @Override
            public void onChanged(@Nullable Clazz clazz) {
                applyClazz(clazz);
            }
        });
    }

    /**
     * A null class falls back to initTabs with the intent data, leaving study tracking off on
     * resume. A class without a course shows the deleted-course tip, logs an event and builds no
     * tabs. Otherwise the server course is adopted, then the header, open time and tabs are bound.
     */
    private void applyClazz(@Nullable Clazz data) {
        if (data == null) {
            loadingView.setVisibility(View.GONE);
            initTabs();
            resumeReload = false;
            return;
        }

        clazz = data;
        loadingView.setVisibility(View.GONE);
        reloadView.setVisibility(View.GONE);
        if (clazz.course == null) {
            deleteTipView.setVisibility(View.VISIBLE);
            StatLogger.getInstance(this).record(AccountManager.getInstance().getAccount().getUid(), "100000002", clazz.id);
            Analytics.getInstance().log("100000002", clazz.id);
            return;
        } else {
            deleteTipView.setVisibility(View.GONE);
            // The previous course object's mirror flag and fid are copied onto the new course
            // object so they survive the swap.
            int isMirror = course.isMirror;
            String fid = course.fid;
            course = clazz.course;
            course.isMirror = isMirror;
            course.fid = fid;
            // Status reports and the local class record are made only for real class members,
            // never in preview.
            if (!preview) {
                viewModel.reportCourseStatus();
                ClazzRecordManager.getInstance(this).save(clazz, course);
            }
        }

        bindCourseInfo();
        updateOpenTime();
        initTabsForClazz();
        resumeReload = true;
    }

    /**
     * Fills the header from clazz.course: a sized logo, the cover, the play button and the QA
     * entry. A null image URL still goes to the loader, which then shows the default image.
     */
    private void bindCourseInfo() {
        String logoUrl = clazz.course.imageurl;
        if (logoUrl != null) {
            logoUrl = ImageUrlUtils.getSizedImageUrl(logoUrl, 270, 160, 1);
        }
        ActivityUtils.loadImage(this, logoUrl, logoView, R.drawable.ic_default_image_bg);

        if (clazz.course.coursesetting != null) {
            if (clazz.course.coursesetting.getData() != null && !clazz.course.coursesetting.getData().isEmpty()) {
                // Only the first setting is read. A hiddencoursecover value of 1 hides the cover
                // and detaches the offset listener, so the app bar no longer changes refresh or
                // search state. If the setting list is empty or its first entry is null, the cover
                // keeps its earlier visibility.
                CourseSetting.Setting mSetting = clazz.course.coursesetting.getData().get(0);
                if (mSetting != null) {
                    if (mSetting.getHiddencoursecover() == 1) {
                        courseImageView.setVisibility(View.GONE);
                        appBar.removeOnOffsetChangedListener(onOffsetChangedListener);
                    } else {
                        courseImageView.setVisibility(View.VISIBLE);
                        appBar.addOnOffsetChangedListener(onOffsetChangedListener);
                    }
                }
            }
        } else {
            courseImageView.setVisibility(View.GONE);
        }


        // Mirrors the objectid check in playCloudVideo, so the button appears only when there is
        // something to play.
        if (StringUtils2.isBlank(clazz.course.objectid)) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }

        if (clazz.isthirdaq == 1) {
            qaView.setVisibility(View.GONE);
        } else {
            qaView.setVisibility(View.GONE);
        }
    }

    /**
     * The waiting banner appears only for a course that can be studied and a class that has not
     * started. It shows the formatted begin date after the label; every other case hides it.
     */
    private void updateOpenTime() {
        if (clazz.course.canStudy) {
            // 提示未开课
            if (!clazz.isstart) {
                openTimeView.setVisibility(View.VISIBLE);
                openTimeView.setText("等待开课  开课时间：" + DateUtils.getDateTimeStr(clazz.begindate));
            } else {
                openTimeView.setVisibility(View.GONE);
            }
        } else {
            openTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks whether the user is in this class. State 3 shows the reload view and a connection
     * toast. A request failure falls back to initTabs. Any other state records the person, may
     * open the agreement, sets preview and calls reload.
     */
    private void loadStudentState() {
        viewModel.queryStudentInClazz(course.id, clazz.id, this, new ActionCallback() {
            @Override
            public void onRetry() {
                loadStudentState();
            }
        }).observe(this, new Observer<ApiResult<StudentInClazzResult>>() {
            @Override
            public void onChanged(@Nullable ApiResult<StudentInClazzResult> result) {
                if (result.isLoading()) {  // loading
                    loadingView.setVisibility(View.VISIBLE);
                } else if (result.isSuccess() && result.data != null) {  // success
                    StudentInClazzResult data = result.data;
                    // The agreement check reads the state from the result and not from the
                    // field. From the code, 3 is handled as a failure, and 0 and 2 both mean preview.
                    studentInClazzState = data.getWhetherStudentInClazz();
                    if (studentInClazzState != 3) {
                        personId = data.getPersonId();
                        // An empty class id or "0" is replaced by the id the server returned. The
                        // updated clazz is pushed back into the view model so later loads use that
                        // id.
                        if (StringUtils2.isEmpty(clazz.id) ||
                                StringUtils2.equals("0", clazz.id)) {
                            clazz.id = data.getClazzId();
                            viewModel.setClazz(clazz);
                        }
                        // The agreement screen is opened before reload, but reload still runs.
                        // Declining the agreement finishes the activity later, in
                        // onActivityResult.
                        onStudentInClazzResult(data);
                        preview = data.getWhetherStudentInClazz() == 2 ||
                                data.getWhetherStudentInClazz() == 0;
                        reload();
                    } else {
                        loadingView.setVisibility(View.GONE);
                        showReloadView();
                        ToastUtils2.show(getApplication(),
                                "连接服务器失败，请稍后重试!");
                    }
                } else {
                    loadingView.setVisibility(View.GONE);
                    initTabs();
                }
            }
        });
    }

    /**
     * Opens the agreement page only for a student (state 1) whose result asks for the agreement
     * popup. Missing course or class ids become empty strings and a missing person id becomes "0".
     * The screen's answer returns under REQUEST_AGREEMENT, and the zero transition removes the
     * open animation.
     */
    private void onStudentInClazzResult(StudentInClazzResult result) {
        if (result.getWhetherStudentInClazz() == 1 /* 学生 */ &&
                result.getPopupagreement() == 1 /* 有用户协议 */) {
            String courseId = course != null ? course.id : "";
            String clazzId = clazz != null ? clazz.id : "";
            String personId = StringUtils2.isEmpty(result.getPersonId()) ? "0" : result.getPersonId();
            String url = WebUrls.build(courseId, clazzId, personId);
            WebViewerParams webViewerParams = new WebViewerParams();
            webViewerParams.setUrl(url);
            webViewerParams.setUseClientTool(2);
            Intent intent = new Intent(this, WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", webViewerParams);
            startActivityForResult(intent, REQUEST_AGREEMENT);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Public so that code outside the activity can show the search bar; nothing happens unless the
     * knowledge tab is the current one.
     */
    public void showSearchBarIfKnowledge() {
        if (currentTabIndex == pagerAdapter.indexOfTitle(
                getString(R.string.student_course_knowledge))) {
            if (searchBar.getVisibility() != View.VISIBLE) {
                searchBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every condition must hold: a knowledge id with text, not a mirror course, not an app course,
     * class state not 1, class not filed, not in preview, and the app-wide switch on. For example,
     * knowledgeId "k1" in a filed class gives false.
     */
    private boolean isStudyTrackingEnabled() {
        return StringUtils.hasText(knowledgeId) &&
                course.isMirror != 1 && course.app != 1 &&
                (clazz.state != 1) && (clazz.isfiled != 1) && !preview && AppConfig.studyTrackEnabled;
    }

    private void startStudyTracking() {
        if (isStudyTrackingEnabled()) {
            // Started here after tabs are built and again on resume; onPause pauses the same
            // tracker and onDestroy releases it.
            CourseStudyTracker.getInstance().start(this, course.id, clazz.id);
        }
    }

    /**
     * Mirror courses sync a cookie using the course's mirror flag and fid before membership is
     * checked. Only data equal to Boolean.TRUE continues to loadStudentState, so false, null data
     * or an error shows the reload view.
     */
    private void observeMirrorCourse() {
        viewModel.syncCourseCookie(course.isMirror, course.fid).observe(this, new Observer<ApiResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Boolean> result) {
                if (result.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    if (Boolean.TRUE == result.data) {
                        loadStudentState();
                    } else {
                        loadingView.setVisibility(View.GONE);
                        showReloadView();
                    }
                }
            }
        });
    }

    /**
     * Public entry that stores the new count and rebuilds every title view, which redraws the
     * mission badge from missionCount.
     */
    public void updateMissionCount(int count) {
        missionCount = count;
        navigatorAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the first tab and then binds the indicator. App courses and previews open on the
     * knowledge tab when there is more than one page and show the search bar; other layouts open
     * on the first page. Adjust mode spreads the titles across the full width.
     */
    private void setupNavigator() {
        if (course.app == 1 || preview) {
            if (viewPager.getAdapter().getCount() > 1) {
                // In the filed layout of knowledge and detail this gives 0. If no knowledge page
                // exists it gives -1, which the refresh listener guards against.
                currentTabIndex = pagerAdapter.indexOfTitle(
                        getResources().getString(R.string.student_course_knowledge));
            } else {
                currentTabIndex = 0;
            }
            viewPager.setCurrentItem(currentTabIndex);
            refreshLayout.setEnableRefresh(false);
            searchBar.setVisibility(View.VISIBLE);
            trackCurrentPage();
        } else {
            currentTabIndex = 0;
            viewPager.setCurrentItem(currentTabIndex);
            searchBar.setVisibility(View.GONE);
            trackCurrentPage();
        }
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(navigatorAdapter);
        navigator.setAdjustMode(true);
        navigator.setIndicatorOnTop(true);
        tabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
        // The pager was moved before the indicator was bound, so the indicator is told the
        // selected index explicitly.
        tabIndicator.onPageSelected(currentTabIndex);
    }

    // 记录当前所在的标签页
    private void trackCurrentPage() {
        if (tabIndicator.getVisibility() == View.VISIBLE) {
            TaskRunner.execute(new Task() {
                @Override
                public void run() throws Throwable {
                    CourseTabRecorder.getInstance().record(AccountManager.getInstance().getAccount().getPuid(),
                            viewPager.getAdapter().getPageTitle(currentTabIndex).toString(),
                            course.id, clazz.id, personId);
                }
            });
        }
    }

    /**
     * Public wrapper that stops the pull-to-refresh spinner from outside the activity.
     */
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * Requires a class with an embedded course in the intent; otherwise it shows a toast and
     * finishes before any view is bound. The view model must hold the class before the first load,
     * and initViews must run before the loads because their callbacks use the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(StudentCourseActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_course);
        MobclickAgent.onEvent(this, "openStudentCourse");
        knowledgeId = getIntent().getStringExtra("knowledgeId");
        fromType = getIntent().getIntExtra("from", 0);

        clazz = getIntent().getParcelableExtra("clazz");
        if (clazz == null || clazz.course == null) {
            ToastUtils2.show(this, "未获取到参数");
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        course = clazz.course;

        viewModel = ViewModelProviders.of(this).get(StudentCourseViewModel.class);
        viewModel.setClazz(clazz);

        initViews();
        initDefaults();

        // Mirror courses go through the cookie sync first; all other courses query membership
        // straight away.
        if (course.isMirror == 1) {
            observeMirrorCourse();
        } else {
            loadStudentState();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void handleResult(Result result) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, StudentCourseActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A knowledge search pick scrolls the knowledge page to that item. For the agreement, the JSON
     * in "value" is read: {"agreed":1} keeps the activity open, while {"agreed":0} or {} finishes
     * it. An empty value or a parse error leaves the activity open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_KNOWLEDGE_SEARCH) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Knowledge k = (Knowledge) data.getSerializableExtra("knowledge");
                jumpToKnowledge(k);
            }
        } else if (requestCode == REQUEST_AGREEMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    String value = data.getStringExtra("value");
                    if (StringUtils2.isEmpty(value)) return;
                    JSONObject valueJson = NBSJSONObjectInstrumentation.init(value);
                    int agreed = valueJson.optInt("agreed", 0);
                    if (agreed == 0) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The click listener is attached only when the view is shown; clicking it runs reload.
     */
    private void showReloadView() {
        reloadView.setVisibility(View.VISIBLE);
        reloadView.setOnClickListener(clickListener);
    }

    /**
     * Shows the spinner and reloads the class; it runs after membership is known and again from
     * the reload view.
     */
    public void reload() {
        loadingView.setVisibility(View.VISIBLE);
        loadClazz();
    }

    /**
     * Fallback used when the class data or the membership request fails. It always builds the full
     * mission, knowledge and detail layout, whatever the preview value, and starts study tracking
     * if allowed.
     */
    private void initTabs() {
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt("from", fromType);
        bundle.putString("classId", clazz.id);
        MissionFragment missionFragment = MissionFragment.newInstance(bundle);
        pagerAdapter.addFragment(missionFragment,
                getResources().getString(R.string.student_course_mission));

        KnowledgeFragment knowledgeFragment = createKnowledgeFragment();
        pagerAdapter.addFragment(
                knowledgeFragment, getResources().getString(R.string.student_course_knowledge));

        DetailFragment detailFragment = createDetailFragment();
        pagerAdapter.addFragment(
                detailFragment, getResources().getString(R.string.student_course_detail));

        tabIndicator.setVisibility(View.VISIBLE);

        startStudyTracking();

        pagerAdapter.notifyDataSetChanged();
        setupNavigator();

        // When both flags are set, the filed text wins because it is applied second; for example,
        // state 1 with isfiled 1 shows the end-of-class text.
        if (clazz.state == 1 || clazz.isfiled == 1) {
            if (clazz.state == 1) {
                reviewView.setText(getResources().getString(R.string.review_class_chapter));
            }
            if (clazz.isfiled == 1) {
                reviewView.setText(getResources().getString(R.string.end_class_chapter));
            }
            reviewView.setVisibility(View.VISIBLE);
        } else {
            reviewView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one of three layouts. A filed class gets knowledge and detail. A preview gets
     * knowledge only, with the tab strip and class button hidden. Everything else gets missions,
     * knowledge and detail, and starts study tracking if allowed.
     */
    private void initTabsForClazz() {
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        if (clazz.isfiled == 1) {
            KnowledgeFragment knowledgeFragment = createKnowledgeFragment();
            pagerAdapter.addFragment(knowledgeFragment,
                    getResources().getString(R.string.student_course_knowledge));

            DetailFragment detailFragment = createDetailFragment();
            pagerAdapter.addFragment(detailFragment,
                    getResources().getString(R.string.student_course_detail));

            tabIndicator.setVisibility(View.VISIBLE);
        } else if (preview) {
            KnowledgeFragment knowledgeFragment = createKnowledgeFragment();
            pagerAdapter.addFragment(knowledgeFragment,
                    getResources().getString(R.string.student_course_knowledge));

            tabIndicator.setVisibility(View.GONE);
            toolbar.getRightAction().setVisibility(View.GONE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("from", fromType);
            bundle.putString("classId", clazz.id);
            MissionFragment missionFragment = MissionFragment.newInstance(bundle);
            pagerAdapter.addFragment(missionFragment,
                    getResources().getString(R.string.student_course_mission));

            KnowledgeFragment knowledgeFragment = createKnowledgeFragment();
            pagerAdapter.addFragment(knowledgeFragment,
                    getResources().getString(R.string.student_course_knowledge));

            DetailFragment detailFragment = createDetailFragment();
            pagerAdapter.addFragment(detailFragment,
                    getResources().getString(R.string.student_course_detail));

            tabIndicator.setVisibility(View.VISIBLE);

            startStudyTracking();
        }

        pagerAdapter.notifyDataSetChanged();
        setupNavigator();

        if (clazz.state == 1 || clazz.isfiled == 1) {
            if (clazz.state == 1) {
                reviewView.setText(getResources().getString(R.string.review_class_chapter));
            }
            if (clazz.isfiled == 1) {
                reviewView.setText(getResources().getString(R.string.end_class_chapter));
            }
            reviewView.setVisibility(View.VISIBLE);
        } else {
            // Unlike initTabs, this builder also marks membership state 2 with its own banner when
            // the class is neither under review nor filed.
            if (studentInClazzState == 2) {
                reviewView.setText(getResources().getString(R.string.review_no_class_chapter));
                reviewView.setVisibility(View.VISIBLE);
            } else {
                reviewView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes parcel copies of the current course and class with personId attached, so it must run
     * after the membership query has set personId.
     */
    private DetailFragment createDetailFragment() {
        DetailFragment detailFragment = DetailFragment.newInstance();
        Bundle detailBundle = new Bundle();

        CourseParams courseParams = CourseUtils.buildCourseParams(course);
        ClazzParams clazzParams = CourseUtils.buildClazzParams(clazz);
        clazzParams.setPersonId(personId);

        detailBundle.putParcelable("courseParams", courseParams);
        detailBundle.putParcelable("clazzParams", clazzParams);
        detailFragment.setArguments(detailBundle);
        return detailFragment;
    }

    private KnowledgeFragment createKnowledgeFragment() {
        // The course is put back onto clazz so the sticky event carries a matching pair. The event
        // is posted before the page is created, so the page gets it when it registers.
        clazz.course = course;
        EventBus.getDefault().postSticky(new ClazzEvent(course, clazz));
        Bundle knowledgeBundle = new Bundle();
        knowledgeBundle.putInt("from", fromType);
        knowledgeBundle.putString("knowledgeId", knowledgeId);
        knowledgeBundle.putInt("whetherStudentInClazz", studentInClazzState);
        return KnowledgeFragment.newInstance(knowledgeBundle);
    }

    /**
     * Acts only when the current page is a KnowledgeFragment that is attached; otherwise the
     * selected item is dropped without any message.
     */
    private void jumpToKnowledge(Knowledge k) {
        int index = currentTabIndex;
        if (viewPager.getAdapter().getCount() <= index) return;
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) viewPager.getAdapter();
        Fragment page = adapter.getItem(index);
        if (page == null || !(page instanceof KnowledgeFragment)) return;
        if (!page.isAdded()) return;
        KnowledgeFragment knowledgeFragment = (KnowledgeFragment) page;
        knowledgeFragment.scrollToKnowledge(k);
    }

    /**
     * Passes the class and course to the class list screen as one bundled parcel under "class".
     */
    private void openClassDetail() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("class", ClazzBundles.create(clazz, course));
        Intent intent = new Intent(this, ClazzListActivity.class);
        intent.putExtras(bundle);
        ActivityLauncher.start(this, ClazzListActivity.class, bundle);
    }

    /**
     * Makes sure the course's class list holds at least a copy of the current class, with name,
     * ids, bbsid and chatid. It then opens the group screen for the class's bbsid with that list.
     */
    private void openClazzList() {
        if (course.clazzList == null) course.clazzList = new ArrayList<>();
        if (course.clazzList.isEmpty()) {
            Clazz c = new Clazz();
            c.name = clazz.name;
            c.id = clazz.id;
            c.bbsid = clazz.bbsid;
            c.chatid = clazz.chatid;
            course.clazzList.add(c);
        }

        String bbsId = clazz.bbsid;
        Intent intent = GroupActivityLauncher.createIntent(this, null, bbsId, null, course, 0, 0, course.clazzList);
        startActivity(intent);
    }

    /**
     * Formats the QA URL template with the course id and opens it in the common web viewer under a
     * fixed title.
     */
    private void openQa() {
        String cceid = String.valueOf(clazz.course.id);
        String url = String.format(ApiUrl.getQaUrl(), cceid);

        WebViewerParams params = new WebViewerParams();
        params.setTitle("答疑");
        params.setUseClientTool(2);
        params.setUrl(url);

        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StudentCourseActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StudentCourseActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared study tracker after the activity is torn down, ending the tracking
        // started by startStudyTracking.
        CourseStudyTracker.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses tracking whenever the screen leaves the foreground; onResume restarts it only if
        // resumeReload is set.
        CourseStudyTracker.getInstance().pause();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StudentCourseActivity.class.getName());
        super.onResume();
        // resumeReload is false until a class with a course has been applied, so an activity whose
        // load failed or is still running does not start tracking on resume.
        if (resumeReload) {
            startStudyTracking();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StudentCourseActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    /**
     * 重力感应监听
     */
    public class ShakeListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Accelerometer values are in m/s² and include gravity of about 9.8, so a reading
            // above 17 on any axis marks a sharp shake. The shake dialog is shown only if it is
            // not already open.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                if (Math.abs(x) > 17 || Math.abs(y) > 17 || Math.abs(z) > 17) {
                    if (!ShakeHelper.getInstance().isShowing()) {
                        ShakeHelper.getInstance().show(StudentCourseActivity.this);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Keeps pages and titles in two parallel lists, so entries at the same index belong together.
     * Because every item reports POSITION_NONE, notifyDataSetChanged makes the pager rebuild all
     * pages from these lists.
     */
    public static class CoursePagerAdapter extends FragmentStatePagerAdapter {

        public final List<Fragment> fragments = new ArrayList<Fragment>();
        public final List<String> titles = new ArrayList<String>();


        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private void addFragment(Fragment fragment,String title){
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * Positions past the end are clamped to an append; with two pages, position 5 becomes 2.
         */
        private void insertFragment(int position,Fragment fragment,String title){
            if(position>fragments.size()){
                position = fragments.size();
            }
            fragments.add(position,fragment);
            titles.add(position,title);
        }

        /**
         * Returns the first page with that title, or -1 if none matches; callers compare this
         * against currentTabIndex.
         */
        private int indexOfTitle(String title){
            return titles.indexOf(title);
        }

        public void clearPages() {
            fragments.clear();
            titles.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null only when no page exists yet; any non-empty list returns the stored
            // instance at that position.
            if (fragments.isEmpty()) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
