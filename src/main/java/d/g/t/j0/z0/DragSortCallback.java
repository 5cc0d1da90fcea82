package d.g.t.j0.z0;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the rows of a list be dragged up and down (started from a row's handle); each move is
 * handed to the listener, which reorders its data. Rows are not swiped away.
 */
public class DragSortCallback extends ItemTouchHelper.Callback {

    public interface DragSortListener {
        /** Whether the row at fromPosition moved to toPosition. */
        boolean onItemMove(int fromPosition, int toPosition);

        default void onSwiped(int position) {
        }

        default void onItemSelected(int position) {
        }
    }

    public final DragSortListener listener;
    public boolean dragEnabled;

    public DragSortCallback(DragSortListener listener) {
        this.listener = listener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows move only vertically, and only while dragEnabled is set. The swipe flags are 0, so
        // ItemTouchHelper never swipes a row away.
        return makeMovementFlags(dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags start only through ItemTouchHelper.startDrag, for example from a row's handle,
        // never from a long press.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // The listener's answer tells ItemTouchHelper whether the move took place.
        return listener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // When a drag ends, the holder is null and the state is idle, so only the start of a drag
        // reaches onItemSelected.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            listener.onItemSelected(viewHolder.getAdapterPosition());
        }
    }
}
