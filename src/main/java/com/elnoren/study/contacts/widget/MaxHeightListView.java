package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that grows with its rows up to a maximum height (pixels), then scrolls.
 */
public class MaxHeightListView extends ListView {
    public int maxHeight;

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A value of 0 or less keeps the parent's measure spec unchanged.
        if (maxHeight > 0) {
            // AT_MOST replaces whatever mode the parent gave, even EXACTLY. A shorter list wraps
            // its rows, and a longer one is capped at maxHeight and scrolls.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
