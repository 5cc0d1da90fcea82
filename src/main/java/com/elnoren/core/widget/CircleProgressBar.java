/*
 * A ProgressBar subclass whose attribute-taking constructor, the one layout inflation uses, turns
 * indeterminate mode on; the context-only constructor leaves ProgressBar's default.
 */
package com.elnoren.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round "working" spinner.
 */
public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
