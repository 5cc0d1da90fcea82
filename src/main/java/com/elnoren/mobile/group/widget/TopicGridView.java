/*
 * A GridView fixed at four columns. It offers a simpler item-click listener that takes only the
 * view and position, and a notifyDataSetChanged that forwards to its adapter.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * A grid of a topic's picture tiles.
 */
public class TopicGridView extends GridView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TopicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
    }

    public void setAdpter(BaseAdapter adapter) {
        setAdapter(adapter);
    }

    /**
     * Wraps the listener in the platform's click listener and passes on only the clicked view and
     * its position.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(view, position);
            }
        });
    }

    /**
     * Does nothing when no adapter is set or the adapter is not a BaseAdapter.
     */
    public void notifyDataSetChanged() {
        if (getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }
}
