package com.elnoren.mobile.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The search bar at the top of a list: tapping it opens the list's search screen.
 */
public class SearchBar extends LinearLayout {
    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
