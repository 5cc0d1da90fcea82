package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app's list whose rows may be swiped open to show their actions, and pulled to refresh.
 * Here it is a plain list: rows do not swipe open and it does not refresh, so there is never an
 * opened row to close.
 */
public class SwipeListView extends ListView {
    public static final int DEFAULT_SWIPE_MODE = 0;
    public int swipeMode = DEFAULT_SWIPE_MODE;
    public boolean refreshEnabled;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void closeOpenedItems() {
    }
}
