/*
 * Full-screen loading cover: it inflates a spinner and a message, and lets each be hidden
 * separately through chained setters, while setLoadingVisibility shows or hides the whole view.
 */
package com.elnoren.mobile.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The loading cover of the punch and statistics screens: a spinner and a "Loading" line.
 */
public class PunchLoadingView extends FrameLayout {
    public ProgressBar progressBar;
    public TextView messageView;

    public PunchLoadingView(Context context) {
        this(context, null);
    }

    public PunchLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_punch_loading, this);
        progressBar = findViewById(R.id.punchLoadingProgress);
        messageView = findViewById(R.id.punchLoadingMessage);
        // Being clickable makes the cover take the taps, so views underneath cannot be touched
        // while it shows.
        setClickable(true);
    }

    /** Shows or hides the whole cover. */
    public void setLoadingVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * Hides or shows only the spinner; the cover itself keeps its visibility.
     */
    public PunchLoadingView setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
        return this;
    }

    public PunchLoadingView setMessageVisibility(int visibility) {
        messageView.setVisibility(visibility);
        return this;
    }
}
