/*
 * Builds a vertical header in code. initTitle, initTabs and initGrid each create one child and
 * append it, so the order they are called in is the top-to-bottom order on screen. setUp copies
 * the given entries into items, and refresh rebuilds the grid from them as one tappable text row
 * per entry. Tab changes and row taps go to the single listener, if one is set.
 */
package com.elnoren.mobile.fanya.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.mobile.fanya.model.HeaderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's tools of a course above its management list: a title, tabs and a grid of entries
 * (HeaderItem: title and icon), each tapped entry told to the listener.
 */
public class TeacherCourseHeader extends LinearLayout {
    public interface OnItemOperationListener {
        void onExpand();

        void onCollapse();

        void onRefresh();

        void onItemClick(HeaderItem headerItem);

        void onCheckedChanged(RadioGroup radioGroup, int checkedId);
    }

    /**
     * Null until setOnItemOperationListener is called; every callback site checks for null, so
     * events before then are dropped.
     */
    public OnItemOperationListener listener;
    public final List<HeaderItem> items = new ArrayList<>();
    public TextView titleView;
    public RadioGroup tabsView;
    public LinearLayout gridView;

    public TeacherCourseHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void initTitle() {
        titleView = new TextView(getContext());
        titleView.setPadding(32, 16, 32, 16);
        addView(titleView);
    }

    public void initTabs() {
        tabsView = new RadioGroup(getContext());
        tabsView.setOrientation(HORIZONTAL);
        tabsView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listener != null) {
                    listener.onCheckedChanged(group, checkedId);
                }
            }
        });
        addView(tabsView);
    }

    public void initGrid() {
        gridView = new LinearLayout(getContext());
        gridView.setOrientation(VERTICAL);
        addView(gridView);
    }

    /**
     * Empties the entries and refreshes, which also hides the whole header.
     */
    public void clearItems() {
        items.clear();
        refresh();
    }

    public void setOnItemOperationListener(OnItemOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to that list show
     * only after another setUp. initGrid must have run first, since refresh uses gridView.
     */
    public void setUp(List<HeaderItem> items) {
        this.items.clear();
        this.items.addAll(items);
        refresh();
    }

    /** Shows the entries again; a header with none takes no room. */
    public void refresh() {
        gridView.removeAllViews();
        // The loop variable is final so each row's click reports its own entry.
        for (final HeaderItem item : items) {
            TextView view = new TextView(getContext());
            view.setText(item.getTitle());
            view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
            view.setPadding(32, 24, 32, 24);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            gridView.addView(view);
        }
        // Example: setUp with an empty list leaves gridView empty and the header GONE; a later
        // setUp with one entry makes it VISIBLE again.
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
    }
}
