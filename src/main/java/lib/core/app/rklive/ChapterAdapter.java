/*
 * Lists chapters by name in a RecyclerView. Without a selection listener the rows only show names.
 * With one, each row shows whether its chapter is selected, and takes taps only when its download
 * status is -1. A tap flips the chapter's selected flag, redraws the rows and then calls the
 * listener.
 */
package lib.core.app.rklive;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.rklive.RkChapterEntity;

import java.util.List;

/**
 * A course's chapters by name; with a selection listener, a chapter not yet downloaded (status
 * -1) is ticked or unticked by a tap.
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.Holder> {
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    private final List<RkChapterEntity> chapters;
    private OnSelectionChangedListener listener;

    /**
     * A listener set after rows are shown takes effect only when those rows are bound again.
     */
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public ChapterAdapter(List<RkChapterEntity> chapters) {
        this.chapters = chapters;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rk_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final RkChapterEntity chapter = chapters.get(position);
        holder.name.setText(chapter.getName());
        // Without a listener, the selected and enabled state and the tap handler are left out.
        if (listener == null) {
            return;
        }
        holder.name.setSelected(chapter.isSelected());
        // Only chapters not yet downloaded (status -1) can be ticked; a disabled view gets no
        // clicks.
        holder.name.setEnabled(chapter.getDownloadStatus() == -1);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chapter.setSelected(!chapter.isSelected());
                // Redraws every row so the new state shows before the listener is told.
                notifyDataSetChanged();
                listener.onSelectionChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
