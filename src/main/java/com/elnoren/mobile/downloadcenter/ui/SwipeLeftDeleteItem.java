package com.elnoren.mobile.downloadcenter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A list row that can be swiped left to show its delete button; setCanSlide(false) keeps it
 * still, so a tap on the row always reaches the row.
 */
public class SwipeLeftDeleteItem extends FrameLayout {
    public boolean canSlide = true;
    private float downX;

    public SwipeLeftDeleteItem(Context context) {
        super(context);
    }

    public SwipeLeftDeleteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
        if (!canSlide) {
            // Snaps back to closed, so a row that was open when sliding is turned off stops
            // showing its delete button.
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The last child is taken as the delete button. With fewer than two children there is none
        // to reveal.
        if (!canSlide || getChildCount() < 2) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int deleteWidth = getChildAt(getChildCount() - 1).getWidth();
            // Opens when the finger moved left more than half the button's width; otherwise it
            // closes. Example: width 200, down at 500, up at 380 gives 120 > 100, so it scrolls to
            // 200.
            scrollTo(downX - event.getX() > deleteWidth / 2f ? deleteWidth : 0, 0);
        }
        // Always false, so the children still get every touch.
        return false;
    }
}
