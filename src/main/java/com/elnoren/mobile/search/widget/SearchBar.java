package com.elnoren.mobile.search.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A search bar to tap (it opens a search screen), showing what can be searched.
 */
public class SearchBar extends LinearLayout {
    public TextView searchTextView;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchTextView = findViewById(R.id.tv_search_text);
    }

    public void setSearchText(@StringRes int text) {
        searchTextView.setText(text);
    }
}
