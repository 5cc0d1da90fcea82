/*
 * Shows each class's name in a row and reorders the caller's class list in place as the user
 * drags. A press on a row's handle asks the sort listener to start the drag. ItemTouchCallback
 * then reports each move step through onItemMove, which shifts the list and tells both the
 * recycler and the listener. Until a listener is set, neither drags nor changes are reported.
 */
package lib.app.module.course.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;

import java.util.Collections;
import java.util.List;

/**
 * A course's classes in the order they are shown; a class is dragged by its handle to a new place.
 */
public class ClazzSortAdapter extends RecyclerView.Adapter<ClazzSortAdapter.SortViewHolder> {
    /** Told when the order changed and when a drag starts. */
    public interface SortListener {
        void onSortChanged();

        void onStartDrag(SortViewHolder holder);
    }

    public final Context context;
    public final List<Clazz> clazzes;
    public SortListener sortListener;

    public ClazzSortAdapter(Context context, List<Clazz> clazzes) {
        this.context = context;
        this.clazzes = clazzes;
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    /** Moves the class at from to to. */
    public void onItemMove(int from, int to) {
        // Adjacent swaps shift every class in between by one place instead of exchanging the two
        // ends. For example, moving from 1 to 3 on [A,B,C,D] gives [A,C,B,D], then [A,C,D,B],
        // which matches the single move announced below.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(clazzes, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(clazzes, i, i - 1);
            }
        }
        // Announces one move rather than a full refresh, so the dragged row keeps its animation.
        notifyItemMoved(from, to);
        if (sortListener != null) {
            // Fires on each step of a drag, not once when it ends.
            sortListener.onSortChanged();
        }
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SortViewHolder(LayoutInflater.from(context).inflate(R.layout.item_clazz_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        holder.nameView.setText(clazzes.get(position).name);
    }

    @Override
    public int getItemCount() {
        return clazzes.size();
    }

    /**
     * An inner class, not static, because the touch listener reads the adapter's current
     * sortListener.
     */
    public class SortViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final View dragView;

        @SuppressLint("ClickableViewAccessibility")
        public SortViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_clazz_name);
            dragView = itemView.findViewById(R.id.iv_clazz_drag);
            dragView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press starts a drag; returning false leaves the touch to the view's
                    // other handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && sortListener != null) {
                        sortListener.onStartDrag(SortViewHolder.this);
                    }
                    return false;
                }
            });
        }
    }
}
