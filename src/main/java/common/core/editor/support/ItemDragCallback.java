/*
 * ItemTouchHelper callback for the VoiceNoteItemAdapter. Long-press dragging is on only while the
 * adapter's status is DRAGING_EDITING, rows move only vertically, and each move is handed to the
 * adapter's moveItem.
 */
package common.core.editor.support;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;

/** Lets the editor's rows be dragged up and down while the list is in drag mode. */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    private final VoiceNoteItemAdapter adapter;

    public ItemDragCallback(VoiceNoteItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, so ItemTouchHelper never swipes rows and onSwiped stays empty.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return adapter.getStatus() == VoiceNoteItemAdapter.Status.DRAGING_EDITING;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Returning true tells ItemTouchHelper the move has been made, so dragging continues from
        // the new position.
        adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
