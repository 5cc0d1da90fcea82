/*
 * Builds a vertical, padded header in code from two text views: the group's name above a line with
 * its topic and member counts. setGroupData fills both from a Group and can be called again to
 * refresh them.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;

/**
 * The head of a group's topic list: the group's name, and how many topics and members it has.
 */
public class ViewTopicListHead extends LinearLayout {
    public final TextView nameView;
    public final TextView countView;

    public ViewTopicListHead(Context context) {
        this(context, null);
    }

    public ViewTopicListHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Twelve density-independent pixels turned into pixels and truncated: at density 2.0 this
        // is 24, at 1.5 it is 18.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        nameView = new TextView(context);
        nameView.setId(R.id.tv_topic_list_head_name);
        countView = new TextView(context);
        countView.setId(R.id.tv_topic_list_head_count);
        addView(nameView);
        addView(countView);
    }

    public void setGroupData(Group group) {
        nameView.setText(group.getName());
        countView.setText(getContext().getString(R.string.groupcls_group_counts, group.getTopic_Count(),
                group.getMem_count()));
    }
}
