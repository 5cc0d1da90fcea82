/*
 * Side panel for the player with two tabs: a list of episodes backed by VideoSeriesAdapter, and a
 * scrollable introduction text. Every constructor inflates the layout and connects the views in
 * init, so the view fields are set once construction ends. setDataList fills both tabs from a
 * VideoData. Tab clicks switch which view is visible and restyle both tab labels. Episode clicks
 * in the adapter are forwarded to OnVideoSelectedListener together with the adapter's selected
 * position.
 */
package com.elnoren.mobile.player.resource.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.player.resource.model.VideoData;
import com.elnoren.mobile.player.web.model.VideoSeriesInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import support.core.mobile.player.series.ui.VideoSeriesAdapter;

import java.util.ArrayList;
import java.util.List;

public class CXVideoRightTab extends RelativeLayout {
    public TextView collectionTab;
    public TextView introductionTab;
    public RecyclerView collectionList;
    public TextView introductionText;

    public VideoSeriesAdapter adapter;
    /**
     * The adapter is given this same list instance, so the clear and addAll in setDataList replace
     * its contents in place instead of swapping in a new list.
     */
    public List<VideoSeriesItem> videoList = new ArrayList<>();
    public OnVideoSelectedListener changedListener;

    /**
     * Returns 0 when there is no adapter; otherwise the adapter's selection is returned unchanged.
     */
    public int getSelectedPosition() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getSelectedPosition();
    }

    /**
     * A null or empty list counts as 0 episodes.
     */
    public int getVideoCount() {
        if (videoList == null || videoList.isEmpty()) {
            return 0;
        }
        return videoList.size();
    }

    public CXVideoRightTab(Context context) {
        super(context);
        init(context);
    }

    public CXVideoRightTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CXVideoRightTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnVideoSelectedListener {
        /**
         * 当选中的视频改变时调用
         */
        void onVideoSelected(VideoSeriesItem item, int index);
    }

    /**
     * Only one listener is kept, and setting a new one replaces the old one. Passing null stops
     * episode clicks from being forwarded.
     */
    public void setChangedListener(OnVideoSelectedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * 设置集数列表
     */
    public void setDataList(VideoData dataList) {
        // Null data is ignored completely. A null item list keeps the current episodes, but the
        // introduction is still rebuilt from the series info.
        if (dataList == null) {
            return;
        }
        List<VideoSeriesItem> list = dataList.getItemList();
        if (list != null) {
            videoList.clear();
            videoList.addAll(list);
            adapter.setData(videoList);
        }
        setIntroductionText(dataList.getVideo());
    }

    public void setIntroductionText(VideoSeriesInfo seriesInfo) {
        // Each non-empty field adds one labelled line ending in a newline, and the summary is
        // appended last with a two-space indent and no newline. For example, with only a speaker
        // "A" set, the text is the speaker label, then "A", then "\n".
        String text = "";
        if (seriesInfo != null) {
            if (!TextUtils.isEmpty(seriesInfo.getSpeaker())) {
                text = "讲师：" + seriesInfo.getSpeaker() + "\n";
            }
            if (!TextUtils.isEmpty(seriesInfo.getSpeakerPosition())) {
                text += "职位：" + seriesInfo.getSpeakerPosition() + "\n";
            }
            if (!TextUtils.isEmpty(seriesInfo.getSpeakerInstructors())) {
                text += "讲师简介：" + seriesInfo.getSpeakerInstructors() + "\n";
            }
            if (!TextUtils.isEmpty(seriesInfo.getSummary())) {
                text += "  " + seriesInfo.getSummary();
            }
        }
        // The trim check also covers the case where seriesInfo is null and the case where every
        // field is empty; both show the placeholder text.
        if (text.trim().equals("")) {//如果简介为空，显示'暂无简介'
            text = "暂无简介";
        }
        introductionText.setText(text);
    }

    public VideoSeriesItem getItem(int pos) {
        if (videoList == null) {
            return null;
        }
        // pos is not range-checked here, so callers must keep it between 0 and getVideoCount() -
        // 1; otherwise List.get throws.
        return videoList.get(pos);
    }

    /**
     * 设置当前选中项的索引
     */
    public void setSelectedPosition(int selectedPosition) {
        // Negative indexes are ignored, and nothing happens when there is no adapter.
        if (selectedPosition >= 0 && selectedPosition <= videoList.size()) {
            if (adapter != null) {
                adapter.setSelectedPosition(selectedPosition);
            }
        }
    }

    private void init(Context context) {
        // The layout is attached to this view, so it must be inflated before the findViewById
        // calls below.
        RelativeLayout.inflate(context, R.layout.view_video_right_tab, this);
        collectionTab = (TextView) findViewById(R.id.menu_collection);
        introductionTab = (TextView) findViewById(R.id.menu_introduction);

        collectionList = (RecyclerView) findViewById(R.id.rv_collection);
        // The layout manager is set before the adapter, since RecyclerView cannot lay out its rows
        // without one.
        collectionList.setLayoutManager(new LinearLayoutManager(context));

        introductionText = (TextView) findViewById(R.id.tv_introduction);
        introductionText.setMovementMethod(ScrollingMovementMethod.getInstance());//让简介文字可以滚动
        adapter = new VideoSeriesAdapter(context);
        // itemClickListener is set by a field initializer. Java runs field initializers after
        // super() returns and before init is called, so it is already non-null here.
        adapter.setOnItemClickListener(itemClickListener);
        collectionList.setAdapter(adapter);

        // Each tab gets its own listener instance; the handler tells the tabs apart by comparing
        // the clicked view.
        collectionTab.setOnClickListener(new TabClickListener());
        introductionTab.setOnClickListener(new TabClickListener());
    }

    @NBSInstrumented
    public class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v == collectionTab) {
                collectionTab.setTextColor(Color.WHITE);
                collectionTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                introductionTab.setTextColor(Color.parseColor("#999999"));
                introductionTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                collectionList.setVisibility(VISIBLE);
                introductionText.setVisibility(GONE);
            } else if (v == introductionTab) {
                collectionTab.setTextColor(Color.parseColor("#999999"));
                collectionTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                introductionTab.setTextColor(Color.WHITE);
                introductionTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                collectionList.setVisibility(GONE);
                introductionText.setVisibility(VISIBLE);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * The index passed on is read from adapter.getSelectedPosition() at click time; it is not
     * looked up from the clicked item.
     */
    public VideoSeriesAdapter.OnItemClickListener itemClickListener = new VideoSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(VideoSeriesItem item) {
            if (changedListener != null) {
                changedListener.onVideoSelected(item, adapter.getSelectedPosition());
            }
        }
    };
}
