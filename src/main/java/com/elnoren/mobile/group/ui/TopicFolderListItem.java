package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of the topic folder list; when it can slide, its edit, delete and move actions show
 * beside the folder.
 */
public class TopicFolderListItem extends LinearLayout {
    /**
     * Plain flags: this view stores canSlide and handled but acts on neither itself.
     */
    public boolean canSlide;
    /** The row's last tap was taken by one of its actions. */
    public boolean handled;

    public TopicFolderListItem(Context context) {
        super(context);
    }

    public TopicFolderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    /**
     * Nothing here clears handled; whoever sets it must also reset it.
     */
    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
