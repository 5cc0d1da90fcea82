/*
 * A RelativeLayout that, while choiceModel is set, takes every touch event before its children get
 * it, so the whole gesture is handled by this layout itself. When the flag is clear, touches
 * follow normal RelativeLayout dispatch.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TopicRootItemView extends RelativeLayout {

    /**
     * Read on each intercept check, so a change through setChoiceModel applies from the next touch
     * event without any relayout or redraw.
     */
    public boolean choiceModel;


    public TopicRootItemView(Context context) {
        super(context);
    }

    public TopicRootItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicRootItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopicRootItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setChoiceModel(boolean choiceModel) {
        this.choiceModel = choiceModel;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (choiceModel) {
            // Because this also returns true for the down event, children never see the gesture,
            // and a gesture they already hold is cancelled.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
