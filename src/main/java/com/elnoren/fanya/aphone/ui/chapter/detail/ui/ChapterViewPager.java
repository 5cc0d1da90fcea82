/*
 * Extends ViewPager to report page selections and edge swipes to one OnChapterLoadListener. A
 * page-change listener added in the constructor forwards each selected position.
 * dispatchTouchEvent records the x of each press and, on release, measures the drag, so a long
 * enough drag on the first or last page reports a swipe off that end.
 */
package com.elnoren.fanya.aphone.ui.chapter.detail.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pages (cards) of a chapter. Its listener hears the page selected, and a swipe past the
 * first page (backward) or the last page (forward), which moves to the next chapter.
 */
public class ChapterViewPager extends ViewPager {
    public OnChapterLoadListener chapterLoadListener;
    public float downX;

    public interface OnChapterLoadListener {
        void onPageSelected(int position);

        void onChapterSwiped(boolean forward);
    }

    public ChapterViewPager(Context context) {
        this(context, null);
    }

    public ChapterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (chapterLoadListener != null) {
                    chapterLoadListener.onPageSelected(position);
                }
            }
        });
    }

    public void setOnChapterLoadListener(OnChapterLoadListener listener) {
        this.chapterLoadListener = listener;
    }

    public int getCurrentPage() {
        return getCurrentItem();
    }

    /** Drops the pages shown. */
    public void reset() {
        // With no adapter, dispatchTouchEvent stops reporting swipes until a new adapter is set.
        setAdapter(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event still passes to ViewPager at the end; this code only watches the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && getAdapter() != null && chapterLoadListener != null) {
            float dx = ev.getX() - downX;
            // A drag counts only beyond a quarter of the width: on a 1080-pixel pager the slop is
            // 270, so a 300-pixel rightward drag on page 0 reports onChapterSwiped(false).
            int slop = getWidth() / 4;
            if (dx > slop && getCurrentItem() == 0) {
                chapterLoadListener.onChapterSwiped(false);
            } else if (-dx > slop && getCurrentItem() == getAdapter().getCount() - 1) {
                chapterLoadListener.onChapterSwiped(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
