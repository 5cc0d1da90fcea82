/*
 * A row that places its children side by side: the first as wide as the row, the rest after it at
 * their own widths, off the right edge. Opening scrolls the row's content by the menu's width so
 * the menu slides in, and the open flag is applied again after each layout. TouchListener, added
 * to a RecyclerView, takes the row under each press and closes the other open rows. It then opens
 * or closes the pressed row on a horizontal fling.
 */
package com.selnevio.core.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are a menu hidden at its
 * right; swiping left (or {@link #open()}) slides the content over to show the menu.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Whether the row should show its menu; onLayout reads it to restore the scroll.
     */
    private boolean open;

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        // The menu width comes from measured widths, so before the first measure it is 0 and the
        // row stays put until onLayout scrolls it.
        scrollTo(menuWidth(), 0);
    }

    public void close() {
        open = false;
        scrollTo(0, 0);
    }

    /**
     * The sum of the measured widths of every child after the first; menu buttons of 80 and 60 px
     * give 140.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content takes exactly the row's width; each menu child may take up to that
            // width.
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            // Heights are unconstrained; the row takes the tallest child, and resolveSize then
            // fits that to the parent's spec.
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child fills the row's height and starts where the one before ended, so the menu
            // children begin at the row's right edge.
            child.layout(x, 0, x + child.getMeasuredWidth(), b - t);
            x += child.getMeasuredWidth();
        }
        // When a row is laid out again while open, it scrolls back by the menu's current width.
        if (open) {
            scrollTo(menuWidth(), 0);
        }
    }

    /** Opens a row swiped left and closes the open rows when another touch starts. */
    public static class TouchListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector detector;
        private RecyclerView recyclerView;
        private SwipeItemLayout touched;

        public TouchListener(Context context) {
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Only a fling more horizontal than vertical counts; a left fling (negative
                    // velocity) opens, a right fling closes.
                    if (touched != null && Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (velocityX < 0) {
                            touched.open();
                        } else {
                            touched.close();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            recyclerView = rv;
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // The pressed row becomes the fling target; a press over anything else clears it,
                // so a fling there does nothing.
                touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                // Every other open row closes as a new press starts, so at most the pressed row
                // stays open.
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View row = rv.getChildAt(i);
                    if (row instanceof SwipeItemLayout && row != touched && ((SwipeItemLayout) row).isOpen()) {
                        ((SwipeItemLayout) row).close();
                    }
                }
            }
            // When the detector reports a fling, the event is intercepted and taken from the row's
            // children.
            return detector.onTouchEvent(e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            detector.onTouchEvent(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
