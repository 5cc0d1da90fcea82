/*
 * Stand-in for com.xiaofeng.flowlayoutmanager.FlowLayoutManager (not served by any registry here):
 * a plain layout manager that places the items in rows that wrap, aligned left, right or centred.
 * It lays out every item (no recycling), which suits the short lists it is used for.
 */
package com.xiaofeng.flowlayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private Alignment alignment = Alignment.LEFT;

    public FlowLayoutManager setAlignment(Alignment alignment) {
        this.alignment = alignment;
        requestLayout();
        return this;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * This manager does not override canScrollVertically, so it never scrolls; auto-measure lets a
     * wrap-content RecyclerView grow to hold every row instead.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            // A row closes only once it holds an item, so an item wider than the space still gets
            // a row of its own.
            if (!row.isEmpty() && rowWidth + w > width) {
                placeRow(row, rowWidth, y, width);
                y += rowHeight;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(view);
            rowWidth += w;
            rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(view));
        }
        placeRow(row, rowWidth, y, width);
    }

    private void placeRow(List<View> row, int rowWidth, int y, int width) {
        int x = getPaddingLeft();
        if (alignment == Alignment.RIGHT) {
            x += width - rowWidth;
        } else if (alignment == Alignment.CENTER) {
            x += (width - rowWidth) / 2;
        }
        for (View view : row) {
            int w = getDecoratedMeasuredWidth(view);
            layoutDecorated(view, x, y, x + w, y + getDecoratedMeasuredHeight(view));
            x += w;
        }
    }
}
