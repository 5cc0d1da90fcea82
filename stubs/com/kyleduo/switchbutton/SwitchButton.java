// Stand-in for com.kyleduo.switchbutton.SwitchButton (kyleduo's SwitchButton library, not served
// by any registry here): a plain platform switch with the same checked state and listener.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The platform switch animates its thumb on its own; the duration is kept for callers that read it. */
    public long animationDuration = 250;

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }
}
