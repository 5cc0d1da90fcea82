package com.elnoren.lib_calculator;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The calculator's key view for an input field; KeyboardHelper gives it its keys and what they do.
 */
public class CustomKeyBoardView extends KeyboardView {

    /**
     * Only the constructors a layout needs to inflate the view; it adds no behaviour to
     * KeyboardView.
     */
    public CustomKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
