package common.core.editor.support;

import android.support.v7.widget.RecyclerView;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

/** What the rows of the editor's note list tell the editor. */
public interface NoteItemListener {
    void onItemFocusChanged(int index, boolean hasFocus);

    /**
     * Action is the key event's action, so one key press arrives twice, once for down and once for
     * up.
     */
    void onItemKeyEvent(VoiceNoteItem.Type keyType, int action, int index);

    /**
     * Carries the item together with its row position.
     */
    void onItemContentChanged(VoiceNoteItem item, int position);

    /** A row's handle was pressed: the row is to be dragged. */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    /** How many recordings are turned into text, and whether this one is done. */
    void onConvertStateChanged(int count, boolean isConverted);
}
