package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The strip of a user's flowers (likes received) beside their name.
 */
public class StatisUserDataView extends LinearLayout {

    public StatisUserDataView(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor lets the view be inflated from an XML layout.
     */
    public StatisUserDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
