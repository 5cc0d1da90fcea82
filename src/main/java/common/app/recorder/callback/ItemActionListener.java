package common.app.recorder.callback;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnevio.recordereditor.entity.VoiceNoteItem;

/** What a list of note items tells its screen. */
public interface ItemActionListener {
    /** A row was tapped while choosing items. */
    void toggleSelection(int pos);

    /**
     * Tells the rows which kind of list they are shown in.
     */
    int getSourceType();

    void onItemViewClick(View view, int position);

    void onTypeCountChanged(VoiceNoteItem.Type type, int adapterPosition, int oldType);

    void onItemExpandChanged(int adapterPosition, boolean expanded);

    void onViewHolderBound(RecyclerView.ViewHolder holder);

    void onItemCheckChanged(int adapterPosition, boolean checked);

    /**
     * Gives the changed item with its place in the list.
     */
    void onItemUpdated(VoiceNoteItem item, int adapterPosition);

    void onItemRemoved(int adapterPosition);
}
