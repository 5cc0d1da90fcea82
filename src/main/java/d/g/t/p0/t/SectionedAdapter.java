/*
 * Positions below headers.size() are headers; every other position maps to the inner adapter by
 * subtracting the header count, and view types, holder creation and binding all follow that split.
 */
package d.g.t.p0.t;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and puts header views above its rows; notifyDataSetChanged on this
 * adapter refreshes both.
 */
public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each header gets its own view type, this base plus its index, deep in the negative range to
     * keep it apart from the inner adapter's types; with 2 headers they are base and base + 1.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE / 2;

    @SuppressWarnings("rawtypes")
    public final RecyclerView.Adapter inner;
    public final List<View> headers = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    public SectionedAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER_BASE + position;
        }
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The range check picks out header types; any other type is created by the inner adapter.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
            View header = headers.get(viewType - TYPE_HEADER_BASE);
            // A header without layout params is given full width and its content's height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding, since the holder wraps the header view itself.
        if (position >= headers.size()) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }
}
