package common.core.editor.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/** Scrolls a list until the target row stands in the middle of it. */
public class CenterSmoothScroller extends LinearSmoothScroller {
    public CenterSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Centre of the list minus centre of the row. For a list 0 to 1000 and a row 100 to 300,
        // 500 - 200 moves the row 300 pixels down. Halves round down.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }
}
