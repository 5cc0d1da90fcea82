/*
 * Base adapter for the reader's lists. Subclasses create and bind rows, while this class keeps and
 * counts the item list. It also attaches to every bound row a click handler that reports the row's
 * current position.
 */
package app.core.reader.pdz.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A list of the page reader: its items, and a tap on a row told to the click listener with the row's position. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    public List<T> data = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so getItemCount never fails. The list is kept as
        // given, not copied.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public abstract BaseViewHolder<T> createItemHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void bindItemHolder(@NonNull BaseViewHolder<T> holder, int position);

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        bindItemHolder(holder, position);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, because a row may have moved since it was bound. A
            // row with no position, such as one being removed, is ignored.
            int at = holder.getAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, at);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder<T> holder) {
        // Lets the holder release what it showed when the row leaves the screen.
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
