/*
 * Emoji picker panel that inflates its layout and splits the shared smile list into pages of up to
 * 28 items, each a GridView with its own SmileAdapter. The pages are shown in a ViewPager with a
 * circle page indicator. Pages are built once, in the constructor, and a tap on a grid cell passes
 * that page's item to the listener set through setListener.
 */
package com.elnoren.mobile.live;

import app.core.study.chat.smile.OnSmileSelectListener;
import app.core.study.chat.smile.SmileAdapter;
import com.elnoren.core.util.ViewFinder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SmilePanel extends RelativeLayout {

    public ViewPager viewPager;

    public CirclePageIndicator indicator;

    /**
     * Static and shared by every panel; the page count is taken from its size once, at
     * construction.
     */
    public static final List<SmileUtils.SmileItem> smiles = SmileUtils.listPanelSmile;

    public List<View> pageViews;

    public OnSmileSelectListener listener;

    public SmilePanel(Context context) {
        super(context);
        initView();
    }

    public SmilePanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmilePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setListener(OnSmileSelectListener listener) {
        this.listener = listener;
    }

    private void initView() {
        inflate(getContext(), R.layout.view_smile, this);
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.vIndicator);
        initPages();
    }

    private void initPages() {
        pageViews = new ArrayList<>();

        // 28 smiles per page
        final int pageCount = (smiles.size() - 1) / 28 + 1;

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            View smileGridView = inflater.inflate(R.layout.view_smile_sub, null);
            GridView smilePanel = ViewFinder.findView(smileGridView, R.id.gv_smile);
            // Page i covers items from i*28 up to the smaller of the list size and (i+1)*28,
            // exclusive, so 60 smiles give (59/28)+1 = 3 pages of 28, 28 and 4. An empty list
            // still gives one page, since -1/28 is 0 in Java, and that page holds an empty
            // sublist.
            final SmileAdapter adapter = new SmileAdapter(getContext(), 1, smiles.subList(
                    i * 28,
                    Math.min(smiles.size(), (i + 1) * 28)
            ));
            smilePanel.setAdapter(adapter);
            smilePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position is relative to this page, so the item comes from this page's
                    // adapter, not from the full list.
                    SmileUtils.SmileItem smile = adapter.getItem(position);
                    // Read at click time, so a listener set after construction still receives
                    // selections; with none set the tap is ignored.
                    if (listener != null) {
                        listener.onSmileSelected(smile);
                    }
                }
            });
            pageViews.add(smileGridView);
        }

        SmilePagerAdapter pagerAdapter = new SmilePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        indicator.setViewPager(viewPager);

        if (pageCount == 1) {
            // INVISIBLE hides the indicator but keeps its space in the layout.
            indicator.setVisibility(INVISIBLE);
        }
    }

    /**
     * Serves the prebuilt page views; each view is its own key object, so isViewFromObject
     * compares by identity.
     */
    public class SmilePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // No new view is created here; the prebuilt page is attached and returned as its own
            // key.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }
}
