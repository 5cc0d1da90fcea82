package com.elnoren.library.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.Button;

/** An action of the title bar: setting its text or icon shows it. */
public class CToolbarAction extends Button {
    public CToolbarAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionText(CharSequence text) {
        // An icon set earlier stays beside the text.
        setText(text);
        // Shows the action; nothing in this class hides it again.
        setVisibility(VISIBLE);
    }

    public void setActionText(@StringRes int text) {
        setActionText(getContext().getText(text));
    }

    /** Shows the icon in place of the action's text. */
    public void setActionIcon(@DrawableRes int icon) {
        // Clears the text so only the icon shows. The icon goes on the left, at its own size.
        setText(null);
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        setVisibility(VISIBLE);
    }
}
