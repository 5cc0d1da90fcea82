/*
 * Lays the adapter's views out in a single horizontal LinearLayout inside the scroll view. The
 * observer ties the adapter's change notifications to fill, which rebuilds the row.
 */
package com.elnoren.core.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * The items of an adapter in one row that scrolls sideways; it shows the adapter's items again
 * whenever its data changes.
 */
public class HorizontalListView extends HorizontalScrollView {
    public final LinearLayout row;
    public ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView hosts one direct child, so every item goes into this row.
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaching from the old adapter stops its changes from rebuilding this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView means each change builds every item view anew.
            row.addView(adapter.getView(i, null, row));
        }
    }
}
