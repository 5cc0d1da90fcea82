/*
 * A TextView set up in code as a header row: centred vertically, padded, and given the tv_label
 * id. Its icon sits on the left and an optional arrow on the right, both as compound drawables.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.widget.TextView;

/** A list header row: an icon and a label, with an optional arrow and divider. */
public class LabelHeader extends TextView {
    public LabelHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp converted to pixels by screen density; at density 2.0 that is 24px on every side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setId(com.elnoren.mobile.R.id.tv_label);
    }

    public void setIcon(@DrawableRes int icon) {
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void showArrow() {
        // Keeps the left drawable already set, so call setIcon first; calling setIcon afterwards
        // clears the arrow, since it passes 0 for the right side.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null,
                getResources().getDrawable(com.elnoren.mobile.R.drawable.ic_label_arrow), null);
    }

    public void setLabel(CharSequence label) {
        setText(label);
    }

    public void setLabelTextColor(int color) {
        setTextColor(color);
    }

    public void showDivider() {
        setBackgroundResource(com.elnoren.mobile.R.drawable.bg_label_divider);
    }
}
