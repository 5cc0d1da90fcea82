package com.elnoren.mobile.rklive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A tip line of the offline download screen. */
public class RkOffLineDownloadingLayout extends TextView {
    public RkOffLineDownloadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the tip; the effect is the same as setText.
     */
    public void setTipText(CharSequence text) {
        setText(text);
    }
}
