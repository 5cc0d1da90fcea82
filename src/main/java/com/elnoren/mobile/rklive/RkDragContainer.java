/*
 * Turns a FrameLayout into a movable floating window: callers put their view into contentView, set
 * the drag bounds and register listeners. onInterceptTouchEvent returns true, so every touch goes
 * to onTouchEvent and the child content never receives it. A move of more than 8 pixels on either
 * axis from the last reference point drags the view within the bounds. A gesture that never
 * dragged counts as a tap and fires both listeners on release. finished stops dragging but not
 * taps.
 */
package com.elnoren.mobile.rklive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The small window over the page (the video or the document): it can be dragged inside the area
 * set, and a tap asks to switch it with the page.
 */
public class RkDragContainer extends FrameLayout {
    public interface OnSwitchListener {
        void onSwitch();
    }

    public final FrameLayout contentView;
    public OnSwitchListener switchListener;
    public int maxLeft;
    public int minTop;
    public int minLeft;
    public int maxTop;
    private float downX;
    private float downY;
    private boolean dragged;

    public RkDragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new FrameLayout(context);
        // The inner frame fills the container, so swapped-in content always takes its full size.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getContentView() {
        return contentView;
    }

    /** The area the window's top-left corner may be dragged in. */
    public void setDragArea(int maxLeft, int minTop, int minLeft, int maxTop) {
        this.maxLeft = maxLeft;
        this.minTop = minTop;
        this.minLeft = minLeft;
        this.maxTop = maxTop;
    }

    /** The live room's names: the drag area, and a tap on the window. */
    public interface OnContainerClickListener {
        void onContainerClick();
    }

    public OnContainerClickListener containerClickListener;
    /** The live is over: the window stays where it is. */
    public boolean finished;

    public void setDragBounds(int maxLeft, int minTop, int minLeft, int maxTop) {
        setDragArea(maxLeft, minTop, minLeft, maxTop);
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setOnContainerClickListener(OnContainerClickListener listener) {
        this.containerClickListener = listener;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.switchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming every event keeps children, such as a video surface, from consuming the
        // gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Reset for each gesture, so a previous drag does not suppress this tap.
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Raw screen coordinates are used because the view itself moves while dragging,
                // and local coordinates would shift under the finger.
                if (!finished && (Math.abs(dx) > 8 || Math.abs(dy) > 8)) {
                    dragged = true;
                    // Math.min to maxLeft runs first, then Math.max to minLeft, so if maxLeft is
                    // below minLeft the window sits at minLeft. Example: with bounds 0..600, getX
                    // 580 and dx 40, the sum 620 becomes 600.
                    setX(Math.max(minLeft, Math.min(maxLeft, getX() + dx)));
                    // maxTop is raised to at least minTop before clamping, so the window never
                    // moves above minTop even when maxTop is smaller.
                    setY(Math.max(minTop, Math.min(Math.max(minTop, maxTop), getY() + dy)));
                    // The reference point moves to the current finger position, so the next move
                    // adds only the new delta.
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // When both listeners are set, both fire on the same tap, the switch listener
                // first.
                if (!dragged && switchListener != null) {
                    switchListener.onSwitch();
                }
                if (!dragged && containerClickListener != null) {
                    containerClickListener.onContainerClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
