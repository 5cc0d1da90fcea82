package lib.note.editor.helper.swipe;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets a list's rows be dragged up and down; the list's adapter, when it is an
 * {@link ItemMoveListener}, moves its items as they are dragged. Drags start from the adapter
 * (ItemTouchHelper.startDrag), not from a long press.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    public interface ItemMoveListener {
        void onItemMove(int from, int to);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical drags only; zero swipe flags mean rows cannot be swiped away.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Returning false when the adapter cannot move items leaves the row where it is.
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Off so a long press stays free for the row's own menu; drags start from the adapter.
        return false;
    }
}
