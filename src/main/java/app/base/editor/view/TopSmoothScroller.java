package app.base.editor.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/** Scrolls a list until the target row stands at its top. */
public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    /**
     * SNAP_TO_START puts the target's top at the list's top, rather than scrolling only to the
     * nearest edge.
     */
    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
