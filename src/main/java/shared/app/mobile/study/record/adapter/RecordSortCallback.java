package shared.app.mobile.study.record.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the rows of a {@link RecordSortAdapter} be dragged up and down; rows are not swiped away.
 */
public class RecordSortCallback extends ItemTouchHelper.Callback {
    public RecordSortAdapter adapter;

    public RecordSortCallback(RecordSortAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows move up and down only. 0 means no swipe direction is allowed.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Each step past a neighbour moves the record at once, so a long drag is a run of
        // one-place moves. Returning true tells the helper the move happened.
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // No swipe direction is allowed, so rows are never swiped.
    }
}
