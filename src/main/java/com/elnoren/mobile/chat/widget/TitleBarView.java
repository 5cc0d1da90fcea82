/*
 * Inflates view_title_bar into this frame and keeps its back button and title text as public
 * fields for callers to set up.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A screen's title bar: a back button (hidden until shown) and the title.
 */
public class TitleBarView extends FrameLayout {
    public Button backButton;
    public TextView titleText;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this frame makes it the parent of the inflated views, so the lookups below
        // find them; a field stays null if the layout lacks that id.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        backButton = findViewById(R.id.btn_title_back);
        titleText = findViewById(R.id.tv_title_text);
    }
}
