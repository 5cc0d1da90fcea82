/*
 * Builds an empty-or-error panel by inflating a layout into a vertical, centred LinearLayout and
 * keeping its icon and message views. The setters return this so calls can be chained.
 */
package com.elnoren.mobile.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The picture and message a statistics list shows instead of rows: no data, or an error.
 */
public class ASErrorLayout extends LinearLayout {
    public ImageView iconView;
    public TextView messageView;

    public ASErrorLayout(Context context) {
        this(context, null);
    }

    public ASErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The layout is inflated into this view, so findViewById below finds the two children in
        // it; it must run before them.
        inflate(context, R.layout.view_as_error_layout, this);
        iconView = findViewById(R.id.asErrorIcon);
        messageView = findViewById(R.id.asErrorMessage);
    }

    /**
     * Takes a drawable resource id, not a Drawable.
     */
    public ASErrorLayout setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
        return this;
    }

    /**
     * Takes a string resource id, not text.
     */
    public ASErrorLayout setMessage(int stringRes) {
        messageView.setText(stringRes);
        return this;
    }
}
