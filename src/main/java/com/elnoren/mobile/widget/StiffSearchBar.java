package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A search bar that cannot be typed in: it shows the search hint and is tapped to open a search
 * screen.
 */
public class StiffSearchBar extends LinearLayout {
    public TextView hintView;

    public StiffSearchBar(Context context) {
        this(context, null);
    }

    public StiffSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout to this bar itself, so the hint view can be found on the next line.
        LayoutInflater.from(context).inflate(R.layout.view_stiff_search_bar, this, true);
        hintView = findViewById(R.id.tv_search_hint);
    }

    /** Keeps the bar these dp from the sides and from the top and bottom. */
    public void setMargins(int horizontal, int vertical) {
        float density = getResources().getDisplayMetrics().density;
        // This sets padding, not layout margins, and truncates: at density 3, setMargins(16, 8)
        // gives 48 px at the sides and 24 px above and below.
        setPadding((int) (horizontal * density), (int) (vertical * density), (int) (horizontal * density), (int) (vertical * density));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
