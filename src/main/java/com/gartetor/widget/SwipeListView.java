package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose rows can be swiped open to their buttons, as the swipe mode allows, and which may
 * be pulled to refresh when that is enabled. In {@link #SWIPE_MODE_NONE} no row opens by swiping;
 * the row's buttons act instead.
 */
public class SwipeListView extends ListView {
    /**
     * MODE_DEFAULT is the same value as DEFAULT_SWIPE_MODE under a second name. Both are -1, which
     * sits apart from the real modes 0 and 1.
     */
    public static final int DEFAULT_SWIPE_MODE = -1;
    public static final int MODE_DEFAULT = DEFAULT_SWIPE_MODE;
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;

    public int swipeMode = DEFAULT_SWIPE_MODE;
    /** The row swiped open, or -1. */
    public int openedPosition = -1;
    public boolean refreshEnabled;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
        // Switching swiping off also closes any row already swiped open.
        if (swipeMode == SWIPE_MODE_NONE) {
            closeOpenedItems();
        }
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /** Closes the row swiped open, if any. */
    public void closeOpenedItems() {
        // This does nothing when no row is open, so calling it repeatedly costs no redraw.
        if (openedPosition != -1) {
            openedPosition = -1;
            invalidateViews();
        }
    }
}
