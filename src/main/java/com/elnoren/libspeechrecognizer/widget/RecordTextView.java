package com.elnoren.libspeechrecognizer.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text recognized from what is being recorded; its hint says what the recording is doing.
 */
public class RecordTextView extends AppCompatTextView {
    /**
     * Adds only constructors; text and hint are set as on any text view.
     */
    public RecordTextView(Context context) {
        super(context);
    }

    public RecordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
