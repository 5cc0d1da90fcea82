/*
 * Wraps a page view and watches touches before its children do; attach adds the page at full size
 * and returns this layout to be used in its place. A press that lands within 24 dp of the left
 * edge is remembered. If the finger lifts more than a third of the width to the right of it, the
 * children get a cancel and the listener's onSwipeBack runs. Other touches pass through unchanged,
 * and setEnableGesture(false) turns the check off.
 */
package com.gartetor.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Wraps a page so that a swipe from its left edge to the right acts as back. */
public class SwipeBackLayout extends FrameLayout {
    public boolean enableGesture = true;
    public SwipeBackListener listener;
    /**
     * x of the current press when it started in the edge strip, else -1; -1 means no swipe is
     * being tracked.
     */
    public float downX = -1;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setup() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public View attach(View content) {
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (enableGesture) {
            // The strip width in pixels; at density 2 it is 48 px.
            float edge = 24 * getResources().getDisplayMetrics().density;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX() <= edge ? event.getX() : -1;
                boolean handled = super.dispatchTouchEvent(event);
                // Claiming the down event when it started at the edge keeps the later events of
                // this gesture coming to this layout even if no child took the press.
                return handled || downX >= 0;
            } else if (event.getAction() == MotionEvent.ACTION_UP && downX >= 0) {
                // getWidth() / 3 is integer division, so on a 1080 px wide layout a lift more than
                // 360 px right of the press counts. With no listener set, the gesture goes on as
                // an ordinary touch.
                if (event.getX() - downX > getWidth() / 3 && listener != null) {
                    downX = -1;
                    // The children already saw the down and the moves, so a copy of the up turned
                    // into a cancel ends their gesture without a click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    listener.onSwipeBack();
                    return true;
                }
                downX = -1;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public interface SwipeBackListener {
        void onSwipeBack();
    }
}
