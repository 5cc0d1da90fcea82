package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SeekBar that ignores a press starting away from the thumb, so the value only changes by dragging
 * the thumb.
 */
public class ClickUnableSeekBar extends AppCompatSeekBar {

    public ClickUnableSeekBar(Context context) {
        super(context);
    }

    public ClickUnableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickUnableSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only let a press start on (or near) the thumb; taps elsewhere on the track are ignored
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Thumb bounds are drawn shifted by the left padding less the thumb offset; translate
            // them into the seek bar's own coordinates, the same space as event.getX().
            int shift = getPaddingLeft() - getThumbOffset();
            int left = getThumb().getBounds().left + shift;
            int right = getThumb().getBounds().right + shift;
            int x = (int) event.getX();
            // A 5 px margin on each side of the thumb still counts as a hit; with thumb bounds
            // 100..140, a press at x = 96 is accepted and one at x = 95 is rejected.
            if (x <= left - 5) {
                // Returning false on ACTION_DOWN means this view gets none of the rest of the
                // gesture.
                return false;
            }

            if (x >= right + 5) {
                return false;
            }
        }

        // Later events of an accepted press, and every non-down event, go through unchanged.
        return super.dispatchTouchEvent(event);
    }
}
