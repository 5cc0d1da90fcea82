package com.elnoren.library.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.Button;

/** An action of the title bar: setting its text shows it. */
public class CToolbarAction extends Button {
    public CToolbarAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionText(CharSequence text) {
        setText(text);
        setVisibility(VISIBLE);
    }

    public void setActionText(@StringRes int text) {
        setActionText(getContext().getText(text));
    }
}
