package com.elnoren.mobile.search.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The search bar at the top of a list, showing what can be searched: tapping it opens the list's
 * search screen.
 */
public class SearchBar extends LinearLayout {
    public TextView searchTextView;

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setSearchText needs this view, which is found only once the bar's children are inflated.
        searchTextView = findViewById(R.id.tv_search_text);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setSearchText(@StringRes int text) {
        searchTextView.setText(text);
    }
}
