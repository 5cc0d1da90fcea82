/*
 * Lays out banner pages side by side in one horizontal row and scrolls them. When infinite is set,
 * the page after the last one is position 0 again. onLayoutChildren runs doLayout only while
 * layoutValid is false. doLayout centres the start page and fills the space to its right. After
 * that, scrolling only adds views at the edges in fillEnd and fillStart, recycles views that
 * leave, and shifts the children. scrollToPosition and setInfinite clear layoutValid so the next
 * pass rebuilds. A pending position, or a restored SavedState, chooses the start page and is
 * dropped in onLayoutCompleted. getCenterPosition finds the page on screen, and saving state,
 * getNextPosition and smoothScrollToPosition all build on it.
 */
package com.elnoren.mobile.study.home.homepage.ui.banner;

import android.content.Context;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BannerLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * When true, positions wrap modulo the item count in fillEnd, fillStart and
     * smoothScrollToPosition.
     */
    public boolean infinite = true;

    /**
     * Width of the start item, measured in doLayout. Every item of the initial layout is placed at
     * this width. smoothScrollToPosition also uses it to estimate distances to views that are not
     * attached.
     */
    public int itemWidth;

    public Context context;

    public OrientationHelper orientationHelper;

    // 是否已完成布局
    public boolean layoutValid;

    // 待恢复的状态
    public SavedState pendingState = null;

    /**
     * The position asked for by scrollToPosition or taken from pendingState. -1 means none.
     */
    public int pendingPosition = -1;

    public static final int SCROLL_DURATION = 400;

    public BannerLayoutManager(Context context) {
        this.context = context;
        orientationHelper = OrientationHelper.createHorizontalHelper(this);
        pendingState = null;
        pendingPosition = -1;
    }

    private void doLayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Once laid out, later layout passes keep the current children untouched. Only clearing
        // layoutValid makes this method rebuild.
        if (layoutValid) {
            return;
        }
        if (getItemCount() == 0 || state.isPreLayout()) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Current children are scrapped so that getViewForPosition below can reuse them.
        detachAndScrapAttachedViews(recycler);
        int startPosition = 0;
        if (pendingState != null) {
            pendingPosition = pendingState.getPosition();

        }
        // A pending position of 0, negative or beyond the item count leaves the start at 0.
        if (pendingPosition > 0 && pendingPosition < getItemCount()) {
            startPosition = pendingPosition;
        }
        View scrap = recycler.getViewForPosition(startPosition);
        measureChildWithMargins(scrap, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(scrap);
        int totalSpace = orientationHelper.getTotalSpace();
        int startSpace = orientationHelper.getDecoratedMeasurement(scrap);
        // Centres the start page. Example: 1080 px of space and a 900 px item give initialLeft 90,
        // leaving 90 px empty on the left while the next page shows 90 px on the right.
        int initialLeft = (totalSpace - startSpace) / 2;
        int startOffset = initialLeft;
        // Fills only to the right of the start page and stops at the last adapter item, even in
        // infinite mode. Pages to the left are added later by fillStart when the user scrolls
        // back.
        for (int i = startPosition; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int consumed = layoutItem(child, startOffset);
            startOffset += consumed;
            if (startOffset > orientationHelper.getTotalSpace()) {
                break;
            }
        }
        layoutValid = true;
    }

    /**
     * Places the child at startOffset, centred vertically, with the shared itemWidth rather than
     * its own measured width. It returns that width as the space used.
     */
    private int layoutItem(View child, int startOffset) {
        layoutDecoratedWithMargins(child, startOffset, getVerticalOffset(child), startOffset + itemWidth, getVerticalOffset(child) + getDecoratedMeasuredHeight(child));
        return itemWidth;
    }

    @Override
    public boolean canScrollHorizontally() {
        // With a single item, horizontal scrolling is turned off.
        return getItemCount() > 1;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        doLayout(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The pending request is cleared after every completed layout, so it applies to one pass
        // only.
        pendingPosition = -1;
        pendingState = null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (state instanceof SavedState) {
            pendingState = (SavedState) state;
            requestLayout();
        }
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState();
        // Only the centre page's position is saved. It is -1 when no child qualifies.
        ss.setPosition(getCenterPosition());
        return ss;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollByOffset(dx, recycler);
    }

    /**
     * A positive dx moves the content left to reveal later pages; a negative dx reveals earlier
     * ones. The returned value, which may be clamped, is the distance RecyclerView treats as
     * actually scrolled.
     */
    private int scrollByOffset(int dx, RecyclerView.Recycler recycler) {
        int consumed = dx;
        if (dx > 0) {
            consumed = fillEnd(dx, recycler, consumed);
        }
        if (dx < 0) {
            consumed = fillStart(dx, recycler, consumed);
        }
        return consumed;
    }

    private int fillEnd(int dx, RecyclerView.Recycler recycler, int consumed) {
        recycleOffscreen(recycler, dx);
        while (true) {
            View lastView = getChildAt(getChildCount() - 1);

            int lastEdge = getDecoratedRight(lastView);

            // Stops adding views once the last child's right edge, after the move by dx, still
            // lies past the visible width.
            if (lastEdge - dx > orientationHelper.getTotalSpace()) {
                break;
            }

            // 本质上是不停地在RecyclerView持有的数据中取数据，然后显示到view上
            // 先通过Recycler获取该位置的ViewHolder。 getViewForPosition()是个非常重要的方法，因为它会深入到回收池中去获取，如果有必要，它会创建一个新的view
            // 当新view被创建出来后，会调用适配器中adapter.onBindViewHolder()方法

            int position = getPosition(lastView);

            //方案一 : 非无限循环
            if(!infinite && position == getItemCount() - 1) {
                break;
            }
            //方案二 - 无限循环 view的位置(0 - itemCount - 1)
            position = infinite ? (position + 1) % getItemCount() : position + 1;

            View newView = recycler.getViewForPosition(position);
            addView(newView);

            // 在获取到view后，必须先测量这个view，那么它目前的width和height就是可知的
            measureChildWithMargins(newView, 0, 0);
            layoutDecoratedWithMargins(newView, lastEdge, getVerticalOffset(newView), lastEdge + getDecoratedMeasuredWidth(newView), getVerticalOffset(newView) + getDecoratedMeasuredHeight(newView));
        }

        View lastView = getChildAt(getChildCount() - 1);

        int lastEdge = getDecoratedLeft(lastView);

        // 已经没有更多的Item了
        if (getPosition(lastView) == getItemCount() - 1) {

            // lastItem的左边界，已经布局到了RecyclerView的左侧，也就是可视View中没有child了
            if (lastEdge - dx < 0) {

                consumed = lastEdge;
            }
        }
        // Every child moves left by consumed, which is the actual scroll.
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    private int fillStart(int dx, RecyclerView.Recycler recycler, int consumed) {
        recycleOffscreen(recycler, dx);
        while (true) {
            View firstView = getChildAt(0);
            int firstViewEdge = getDecoratedLeft(firstView);

            // 一直填充到和RecyclerView的startEdge
            if (firstViewEdge - dx < getPaddingLeft()) {
                break;
            }

            int position = getPosition(firstView);
            if (!infinite && position == 0) {
                break;
            }
            // Example of wrapping with 5 items: before position 0 comes (0 - 1 + 5) % 5 = 4.
            position = infinite ? (position - 1 + getItemCount()) % getItemCount() : position - 1;

            View newView = recycler.getViewForPosition(position);
            addView(newView, 0);
            measureChildWithMargins(newView, 0, 0);
            layoutDecoratedWithMargins(newView, firstViewEdge - getDecoratedMeasuredWidth(newView), getVerticalOffset(newView), firstViewEdge, getVerticalOffset(newView) + getDecoratedMeasuredHeight(newView));
        }

        View firstView = getChildAt(0);
        int firstViewEdge = getDecoratedRight(firstView);
        // 已经没有更多的Item了
        if (getPosition(firstView) == 0) {

            // 第一个Item的右边界的位置 + 滚动的距离 > RecyclerView的右边界，表示到头了
            if (firstViewEdge + Math.abs(dx) > orientationHelper.getTotalSpace()) {
                // With position 0 as the first child, the scroll is clamped so that its right edge
                // stops at the total space. Example: a total of 1000, a right edge of 950 and dx
                // -80 give consumed -50.
                consumed = -(orientationHelper.getTotalSpace() - firstViewEdge);
            }
        }
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Removes children that will be fully off the left edge (dx > 0) or fully off the right edge
     * (dx < 0) after the move by dx.
     */
    private void recycleOffscreen(RecyclerView.Recycler recycler, int dx) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // 向左滚动
            if (dx > 0) {
                // 移除左边出屏幕的view
                if (getDecoratedRight(view) - dx < 0) {
                    removeAndRecycleView(view, recycler);
                }
            } else {
                // 移除右边出屏幕的view
                if (getDecoratedLeft(view) - dx > orientationHelper.getTotalSpace()) {
                    removeAndRecycleView(view, recycler);
                }
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Clearing layoutValid and requesting layout makes doLayout rebuild the row around the new
        // position.
        pendingPosition = position;
        if (pendingState != null) {
            pendingState.setPosition(RecyclerView.NO_POSITION);
        }
        layoutValid = false;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Without wrapping, targets outside the adapter range are ignored.
        if (!infinite && (position < 0 || position > getItemCount() - 1)) {
            return;
        }

        // Brings the target into range. With 5 items, -1 becomes (-1 % 5 + 5) % 5 = 4, and 7
        // becomes 2. With 0 items it is left unchanged.
        position = (getItemCount() > 0) ? (position % getItemCount() + getItemCount()) % getItemCount() : position;
        recyclerView.requestFocus();

        int current = getCenterPosition();

        View view = findViewByPosition(current);

        int distance = 0;

        // Wrapping from the last page to page 0 counts as one page forward. The distance brings
        // the current view's right edge to the start edge, or is itemWidth if that view is not
        // attached.
        if (current == getItemCount() - 1 && position == 0 && infinite) {
            distance = view == null ? itemWidth : getDecoratedRight(view) - orientationHelper.getStartAfterPadding();
        } else {
            if (view == null) {
                distance = (position - current) * itemWidth;
            } else if (position < current) {
                // Each branch brings the target's left edge to the start padding edge. Example:
                // start 0, itemWidth 900 and the current view at 90..990. Going back one page
                // gives 90 - 900 = -810, and going forward two pages gives 990 + 900 = 1890.
                distance = getDecoratedLeft(view) - orientationHelper.getStartAfterPadding() + (position - current) * itemWidth;
            } else {
                distance = getDecoratedRight(view) - orientationHelper.getStartAfterPadding();
                if (position - current > 1) {
                    distance += (position - current - 1) * itemWidth;
                }
            }
        }

        // Calls smoothScrollBy(dx, dy, duration) on RecyclerView's private mViewFlinger by
        // reflection, so that the scroll lasts SCROLL_DURATION ms. Any failure of the lookup or
        // the call is caught and ignored, and the banner stays where it is.
        try {
            Field field = RecyclerView.class.getDeclaredField("mViewFlinger");
            field.setAccessible(true);
            Object viewFlinger = field.get(recyclerView);
            Method smoothScrollByMethod =  viewFlinger.getClass().getDeclaredMethod("smoothScrollBy", int.class, int.class, int.class);
            smoothScrollByMethod.invoke(viewFlinger, distance, 0, SCROLL_DURATION);
        } catch (Exception e) {

        }
    }

    private int getVerticalOffset(View view) {
        // Centres the view vertically inside the padding. Example: content height 300, view height
        // 200 and top padding 10 give 50 + 10 = 60.
        return (getContentHeight() - getDecoratedMeasuredHeight(view)) / 2 + getPaddingTop();
    }

    public int getCenterPosition() {
        // Returns the first child, in child order, that lies fully inside the visible span or
        // straddles the start edge. Example: with a span of 0..1080, a child at -810..90 that
        // comes first straddles the start edge and wins.
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (getDecoratedLeft(child) >= orientationHelper.getStartAfterPadding() && getDecoratedRight(child) <= orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace()) {
                return getPosition(child);
            } else if (getDecoratedLeft(child) < orientationHelper.getStartAfterPadding() && getDecoratedRight(child) > orientationHelper.getStartAfterPadding()) {
                return getPosition(child);
            }
        }
        return -1;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // No scroll vector is given. This class runs its smooth scrolling through the reflective
        // call in smoothScrollToPosition.
        return null;
    }

    /**
     * Carries one int, the centre position. writeToParcel and the Parcel constructor write and
     * read that single field in the same order.
     */
    public static class SavedState implements Parcelable {

        public int position;

        public SavedState() {

        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.position);
        }

        public SavedState(Parcel in) {
            this.position = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public SavedState(SavedState other) {
            this.position = other.position;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public int getNextPosition() {
        int position = getCenterPosition();
        if(position >= 0) {
            // 循环
            return position == getItemCount() - 1 ? 0 : position+1;
        }
        return -1;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        // No layout is requested here, so the change takes effect at the next layout pass.
        layoutValid = false;
    }
}
