package lib.core.editor.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnevio.recordereditor.activity.view.INoteDetailView;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

/** What the item list of a played note tells its screen. */
public interface NoteListener {
    /**
     * The item at pos started playing (play true) or stopped.
     */
    void onItemStateChanged(int pos, boolean play);

    /**
     * The row held by holder is to be dragged.
     */
    void onStartDrag(RecyclerView.ViewHolder holder);

    void onDrawTypeSelected(View view, INoteDetailView.DrawType drawType);

    void onItemViewClick(View view, int position);

    void onItemSelected(VoiceNoteItem item, int position);

    void onItemTypeChanged(VoiceNoteItem.Type type, int position, int statu);

    /** A row was tapped in the player: play from its time. */
    void playItem(int pos);

    void onItemAction(int position);

    void playFromItem(int step, boolean isLocal);
}
