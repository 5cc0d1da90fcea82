/*
 * Inflates view_no_data_tip into this layout and exposes its text view so callers can change the
 * tip's text.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The tip shown in place of an empty list.
 */
public class NoDataTipView extends LinearLayout {
    public TextView tipView;

    public NoDataTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes it the inflated layout's parent.
        LayoutInflater.from(context).inflate(R.layout.view_no_data_tip, this, true);
        tipView = findViewById(R.id.tv_no_data_tip);
    }
}
