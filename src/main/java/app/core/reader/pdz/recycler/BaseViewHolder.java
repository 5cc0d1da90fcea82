package app.core.reader.pdz.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A row of the page reader's lists: finds its views once, then shows one item at a time. */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    public BaseViewHolder(View itemView) {
        super(itemView);
        // Runs from the constructor, before a subclass's own field initialisers, so initViews must
        // not rely on those fields.
        initViews(itemView);
    }

    public abstract void initViews(View itemView);

    public abstract void bindItem(T item);

    public abstract void setItemListener(BaseRecyclerAdapter.OnItemClickListener listener);

    /** The row leaves the screen. */
    public abstract void recycle();
}
