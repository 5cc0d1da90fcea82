package com.elnoren.mobile.live;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The message field of a live page's chat bar.
 */
public class LiveChatFooterEditText extends AppCompatEditText {
    public LiveChatFooterEditText(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor lets the field be declared in XML layouts.
     */
    public LiveChatFooterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
