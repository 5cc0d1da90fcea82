/*
 * Lets an ItemTouchHelper drag class rows up and down and forwards each move to the sort adapter.
 * Because long press is off, a drag starts only when the adapter's handle asks for it. No swipe
 * directions are given, so onSwiped is never reached.
 */
package lib.app.module.course.manage.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the classes be dragged up and down (from their handle) to reorder them.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final ClazzSortAdapter adapter;

    public ItemTouchCallback(ClazzSortAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Returning true tells the helper the move happened, so it keeps dragging from the new
        // position.
        adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
