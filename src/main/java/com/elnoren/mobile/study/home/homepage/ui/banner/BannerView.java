/*
 * Builds one banner widget from three parts: a RecyclerView using BannerLayoutManager and a snap
 * helper, a dot strip at the bottom right, and an optional rounded-corner overlay. setImages
 * passes the URL list to the adapter and sets wrapping, dot count and loop flags from its size.
 * Scroll callbacks move the selected dot, and item clicks reach OnBannerClickListener through the
 * adapter callback. Auto-play posts a runnable that scrolls to the next page every intervalTime ms
 * and then reposts itself. Touches, attach, detach and window visibility start and stop it, and
 * the scheduled flag prevents posting it twice.
 */
package com.elnoren.mobile.study.home.homepage.ui.banner;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gartetor.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.main.feature.study.home.homepage.ui.banner.BannerAdapter;
import app.main.feature.study.home.homepage.ui.banner.BannerScrollListener;
import app.main.feature.study.home.homepage.ui.banner.BannerSnapHelper;
import app.main.feature.study.home.homepage.ui.banner.DefaultImageLoader;
import app.main.feature.study.home.homepage.ui.banner.ImageLoader;

import java.util.List;

public class BannerView extends RelativeLayout implements BannerAdapter.Callback {
    public RecyclerView recyclerView;
    public BannerLayoutManager layoutManager;

    public BannerIndicators indicators;
    public BannerSnapHelper snapHelper;
    public BannerAdapter adapter;
    public BannerOverlayView overlayView;

    /**
     * Auto-play runs only when autoPlay is set and loopable is true. setImages sets loopable when
     * there are two or more images.
     */
    public boolean autoPlay;
    /**
     * True while autoPlayRunnable is posted. startAutoPlay checks it so it never posts a second
     * copy.
     */
    public boolean scheduled;
    public boolean loopable;

    /**
     * Interval between automatic page changes, in milliseconds.
     */
    public long intervalTime = 3000;
    public OnBannerClickListener clickListener;

    public RecyclerView.OnScrollListener scrollListener = new BannerScrollListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            // Dots are updated only while the strip is visible, which means two or more pages.
            // Negative positions are skipped.
            if(indicators != null && indicators.isIndicatorVisible()) {
                if(position >= 0) {
                    indicators.setSelectIndicator(position);
                }
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }

    };

    public Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable stops reposting once scheduled or loopable has been cleared.
            if(scheduled && loopable) {
                int position = layoutManager.getNextPosition();
                if(position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                // Reposts even when no next position was found, so the chain continues until
                // stopAutoPlay removes it.
                postDelayed(this,intervalTime);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down pauses auto-play. Up or cancel restarts it with a full new interval. The
        // event is still dispatched to the children.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(visibility == VISIBLE) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    public BannerView(Context context) {
        this(context,null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The RecyclerView and overlay are added before the indicators, so the dots draw on top of
        // both.
        initRecyclerView();
        initIndicators();
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        // OVER_SCROLL_NEVER turns off the edge glow at the ends of the row.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setHasFixedSize(true);
        snapHelper = new BannerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        layoutManager = new BannerLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams);
        adapter = new BannerAdapter(getContext());
        // The default loader is used until setImageLoader replaces it.
        adapter.setImageLoader(new DefaultImageLoader());
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
        overlayView = new BannerOverlayView(getContext());
        overlayView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // Added after the RecyclerView, so it draws over the pages. It stays hidden until
        // setCornerRadius is called.
        addView(overlayView);
        overlayView.setVisibility(GONE);
    }

    private void initIndicators() {
        indicators = new BannerIndicators(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        // Places the dot strip 15 dp from the right edge and 10 dp from the bottom.
        layoutParams.rightMargin = DensityUtil.dp2px(getContext(),15);
        layoutParams.bottomMargin = DensityUtil.dp2px(getContext(),10);
        indicators.setLayoutParams(layoutParams);
        addView(indicators);
    }

    private synchronized void startAutoPlay() {
        if(autoPlay && loopable) {
            if(!scheduled) {
                // The first automatic page change happens one full interval after the start.
                postDelayed(autoPlayRunnable,intervalTime);
                scheduled = true;
            }
        }
    }

    private synchronized void stopAutoPlay() {
        // Does nothing when autoPlay is false.
        if(autoPlay) {
            removeCallbacks(autoPlayRunnable);
            scheduled = false;
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCornerRadius(int radius) {
        // The radius is in canvas pixels, and setting it also makes the overlay visible.
        overlayView.setRadius(radius);
        overlayView.setVisibility(VISIBLE);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        if(imageLoader != null) {
            adapter.setImageLoader(imageLoader);
        }
    }

    public void setIndicatorHeight(float height) {
        // Indicator size, margin and colors reach only the dots built by a later setImages call.
        // Colors are the exception: they are read at each draw.
        indicators.setIndicatorHeight(height);
    }

    public void setIndicatorMargin(float margin) {
        indicators.setIndicatorMargin(margin);
    }

    public void setIndicatorNormalColor(String color) {
        indicators.setNormalColor(color);
    }

    public void setIndicatorSelectedColor(String color) {
        indicators.setSelectedColor(color);
    }

    public void setIndicatorWidth(float width) {
        indicators.setIndicatorWidth(width);
    }

    public void setIntervalTime(long time) {
        this.intervalTime = time;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    public void setImages(List<String> urls) {
        setVisibility(VISIBLE);
        // Auto-play is stopped first so it does not fire while the pages change. A null list
        // counts as 0 images. Example: one URL hides the dots, turns wrapping and looping off, and
        // leaves auto-play stopped.
        stopAutoPlay();
        int count = urls == null ? 0 : urls.size();
        this.loopable = count > 1;
        indicators.setIndicatorCount(count);
        layoutManager.setInfinite(count > 1);
        snapHelper.setLoopEnabled(count > 1);

        adapter.setData(urls);
        // Restarts only if autoPlay is set and the new list made loopable true.
        startAutoPlay();
    }

    public void hideBanner() {
        setVisibility(GONE);
        stopAutoPlay();
    }

    @Override
    public void onItemClick(int position) {
        if(clickListener != null) {
            clickListener.onBannerClick(position);
        }
    }

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    public void restoreState(Parcelable savedState) {
        // Restores and saves through the layout manager's SavedState, which carries only the
        // centre page position.
        layoutManager.onRestoreInstanceState(savedState);
    }

    public Parcelable saveState() {
        return layoutManager.onSaveInstanceState();
    }

}
