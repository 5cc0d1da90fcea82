package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The page list's layout manager; its scrolling can be held still (while a page is dragged on). */
public class PagerLayoutManager extends LinearLayoutManager {
    public boolean scrollEnabled = true;

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // While scrolling is held, neither axis scrolls, so drags and flings move no pages.
        // Otherwise the base orientation decides.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
