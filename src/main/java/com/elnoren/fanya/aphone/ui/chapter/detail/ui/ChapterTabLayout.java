/*
 * A TabLayout for a chapter's card tabs that adds no behaviour of its own; both constructors pass
 * straight to TabLayout.
 */
package com.elnoren.fanya.aphone.ui.chapter.detail.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The tabs of a chapter's cards.
 */
public class ChapterTabLayout extends TabLayout {
    public ChapterTabLayout(Context context) {
        super(context);
    }

    public ChapterTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
