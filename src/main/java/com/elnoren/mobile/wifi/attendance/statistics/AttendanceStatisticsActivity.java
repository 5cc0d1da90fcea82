/*
 * Shows attendance statistics as two swipeable pages, a list fragment and a chart fragment, under
 * a tab bar. onInit runs initView, initData and initListener in that order; initData relies on the
 * views found in initView. AttendanceStatisticsHelper.reset() is called when the views are set up
 * and again in onDestroy. The other lifecycle overrides wrap the superclass calls with
 * instrumentation hooks.
 */
package com.elnoren.mobile.wifi.attendance.statistics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.widget.PunchTopTitleLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.core.module.wifi.AttendanceBaseActivity;
import note.image.upload.CollectionUtils;
import lib.core.module.wifi.attendance.statistics.AttendanceStatisticsHelper;
import lib.core.module.wifi.attendance.statistics.StatisticsChartFragment;
import lib.core.module.wifi.attendance.statistics.StatisticsListFragment;
import lib.core.module.wifi.util.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤统计
 */
@NBSInstrumented
public class AttendanceStatisticsActivity extends AttendanceBaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public NBSTraceUnit _nbs_trace;
    /**
     * Page order here fixes tab order: index 0 is the list, index 1 the chart; the same list
     * instance is shared with the pager adapter.
     */
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_attendance_statistics;
    }

    @Override
    public void initView() {
        // Clears the helper's state before the pages are built.
        AttendanceStatisticsHelper.reset();
        PunchTopTitleLayout titleLayout = (PunchTopTitleLayout) findViewById(R.id.titleLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // 8 is View.GONE, hiding the title bar's right-hand control.
        titleLayout.setTitle(R.string.attendance_statistics).setRightVisibility(8).apply();
    }

    @Override
    public void initData() {
        String[] tabsArray = getResources().getStringArray(R.array.attendance_statistics_tab_title);
        for (int i = 0; i < tabsArray.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        // Once the adapter is set, TabLayout rebuilds its tabs from the adapter's page count and
        // page titles. This replaces the tabs added in the loop above.
        tabLayout.setupWithViewPager(viewPager);

        StatisticsListFragment statisticsList = StatisticsListFragment.newInstance();
        StatisticsChartFragment statisticsChart = StatisticsChartFragment.newInstance();
        fragments.add(statisticsList);
        fragments.add(statisticsChart);
        viewPager.setAdapter(new FragmentListAdapter(fragments, getSupportFragmentManager()));
        // Tab texts are set after setAdapter because the rebuilt tabs get no title from the
        // adapter, which does not override getPageTitle. The string array must not be longer than
        // the fragment list, or getTabAt returns null past the page count.
        for (int i = 0; i < tabsArray.length; i++) {
            tabLayout.getTabAt(i).setText(tabsArray[i]);
        }
        TabLayoutUtils.setIndicatorWidth(tabLayout, 65, 65);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();
        initData();
        initListener();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared again on destroy, after the superclass teardown.
        AttendanceStatisticsHelper.reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AttendanceStatisticsActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AttendanceStatisticsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AttendanceStatisticsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AttendanceStatisticsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AttendanceStatisticsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AttendanceStatisticsActivity.class.getName());
        super.onStop();
    }

    /**
     * Serves pages straight from the list it is given, so adding to or reordering that list
     * changes the pager's pages.
     */
    public static class FragmentListAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;

        public FragmentListAdapter(List<Fragment> fragments, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero pages instead of throwing.
            return CollectionUtils.isEmpty(fragments) ? 0 : fragments.size();
        }
    }
}
