package core.recorder.util;

import android.support.v7.widget.RecyclerView;

/** Redraws every row of a list, after a row moved or changed. */
public class ListRefresher {
    private final RecyclerView.Adapter adapter;

    public ListRefresher(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Redraws all rows at once, without item animations; no single row is named.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
