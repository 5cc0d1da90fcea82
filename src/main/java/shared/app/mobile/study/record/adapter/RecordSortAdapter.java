/*
 * Shows pinned records as rows that can be reordered by dragging. A touch down on a row's handle
 * asks the listener to start a drag. Each move reported during the drag goes through moveItem,
 * which reorders the list passed in at construction and then tells the listener the order changed.
 * Because that list is changed in place, its owner sees the new order.
 */
package shared.app.mobile.study.record.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.ui.ResourceLog;

import java.util.Collections;
import java.util.List;

/**
 * The pinned records to arrange: each row is dragged by its handle to a new place.
 */
public class RecordSortAdapter extends RecyclerView.Adapter<RecordSortAdapter.ViewHolder> {

    /**
     * onStartDrag begins the drag for a row. onSortChanged follows each single move, so it can be
     * called many times during one drag.
     */
    public interface OnStartDragListener {
        void onStartDrag(ViewHolder viewHolder);

        void onSortChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView dragView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            dragView = itemView.findViewById(R.id.iv_drag);
        }
    }

    public Context context;
    public List<ResourceLog> records;
    public OnStartDragListener startDragListener;

    public RecordSortAdapter(Context context, List<ResourceLog> records) {
        this.context = context;
        this.records = records;
    }

    public void setOnStartDragListener(OnStartDragListener listener) {
        this.startDragListener = listener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /** Moves the record from one place to another, the ones between shifting by one. */
    public void moveItem(int fromPosition, int toPosition) {
        // Swapping neighbours moves one record and shifts those between it and the target by one.
        // For example, moving from 1 to 3 in [A,B,C,D] swaps 1 and 2, then 2 and 3, giving
        // [A,C,D,B]. Equal positions leave the list unchanged.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(records, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(records, i, i - 1);
            }
        }
        // The adapter is told about the single move, so the row animates into place instead of the
        // whole list being rebound.
        notifyItemMoved(fromPosition, toPosition);
        if (startDragListener != null) {
            startDragListener.onSortChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record_sort, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.titleView.setText(records.get(position).getTitle());
        holder.dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch of a gesture starts a drag. Returning false leaves the
                // touch unconsumed, so it still reaches the other handlers.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && startDragListener != null) {
                    startDragListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }
}
