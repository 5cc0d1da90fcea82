/*
 * Shows reader pages in a RecyclerView. While the NoteMode given to setConfig is enabled, it turns
 * off scrolling and stops intercepting touches. setPageLayoutManager picks the direction and
 * attaches the snap helper only for horizontal paging. setup and each size change write the page
 * gap and viewport height into the shared ReaderSettings singleton.
 */
package com.elnoren.reader.pdz.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import core.base.reader.page.model.ReaderSettings;
import core.base.reader.page.note.mode.NoteMode;

/**
 * The page reader's page list: pages one below the other (1) or side by side, one page a swipe
 * (0). While notes are being taken it keeps still, so strokes go to the page.
 */
public class PageRecyclerView extends RecyclerView {
    public NoteMode noteMode;
    public final PagerSnapHelper snapHelper = new PagerSnapHelper();

    public PageRecyclerView(Context context) {
        super(context);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(NoteMode noteMode) {
        this.noteMode = noteMode;
    }

    /**
     * A null noteMode counts as not taking notes, so scrolling works before setConfig is called.
     */
    private boolean takingNotes() {
        return noteMode != null && noteMode.isEnabled();
    }

    /** No item animations, and a small gap between pages. */
    public void setup() {
        setItemAnimator(null);
        ReaderSettings.getInstance().setPadding((int) (8 * getResources().getDisplayMetrics().density));
    }

    public void setPageLayoutManager(int orientation) {
        // RecyclerView asks both scroll checks during touch handling, so turning note mode on or
        // off takes effect without building a new layout manager.
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, false) {
            @Override
            public boolean canScrollHorizontally() {
                return !takingNotes() && super.canScrollHorizontally();
            }

            @Override
            public boolean canScrollVertically() {
                return !takingNotes() && super.canScrollVertically();
            }
        });
        // Detaching first means a switch to vertical leaves no snapping behind, and a horizontal
        // call attaches afresh.
        snapHelper.attachToRecyclerView(null);
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            snapHelper.attachToRecyclerView(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false keeps the list from taking the gesture, so touches reach the page views
        // while notes are taken.
        return !takingNotes() && super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The height is written on every resize, including the first layout from zero size.
        ReaderSettings.getInstance().setViewportHeight(h);
    }
}
