/*
 * Binds each note of the caller's list, read in place, to a row and routes the row's taps to three
 * optional listeners. A tap on the row's main area goes to the check listener in choosing mode and
 * otherwise to the click listener, which reads the position from the view's tag. The edit and
 * delete buttons go to the action listener. Choosing mode is fixed at construction. The check box
 * only mirrors each note's checked flag, and the adapter itself never changes that flag.
 */
package app.lib.notes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NoteInfo;
import java.util.List;

/**
 * The note list's rows: title, time and state of each note, a check box in choosing mode, and
 * edit and delete buttons under a swipe. A tapped row carries its position in the view's tag.
 */
public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnCheckListener {
        void onCheck(int position);
    }

    public interface OnItemActionListener {
        void onDelete(int position);

        void onEdit(int position);
    }

    private final Context context;
    private final List<NoteInfo> notes;
    private final OnItemClickListener clickListener;
    private final boolean showCheck;
    /**
     * These listeners are set after construction and read at tap time, so one set later still
     * applies; taps are dropped while a listener is null.
     */
    private OnCheckListener checkListener;
    private OnItemActionListener actionListener;

    public NoteAdapter(Context context, List<NoteInfo> notes, OnItemClickListener listener, boolean showCheck) {
        this.context = context;
        this.notes = notes;
        this.clickListener = listener;
        this.showCheck = showCheck;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        actionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; every child view
        // is looked up again at each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_note_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        NoteInfo note = notes.get(position);
        View content = holder.itemView.findViewById(R.id.note_item_content);
        ((TextView) holder.itemView.findViewById(R.id.note_item_title)).setText(note.getTitle());
        // Shows the update time, falling back to the creation time. The state line reads 2 as
        // saved and any other value as not uploaded.
        String time = note.getUpdateTime() != null ? note.getUpdateTime() : note.getCreateTime();
        ((TextView) holder.itemView.findViewById(R.id.note_item_time)).setText(time);
        ((TextView) holder.itemView.findViewById(R.id.note_item_state)).setText(
                note.getStatu() == 2 ? R.string.recorder2_note_saved : R.string.recorder2_note_not_uploaded);
        CheckBox check = holder.itemView.findViewById(R.id.note_item_check);
        check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        check.setChecked(note.isChecked());
        content.setTag(position);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is refreshed to the current adapter position at tap time, because rows
                // added or removed after binding shift positions without rebinding this row. The
                // value can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                v.setTag(holder.getAdapterPosition());
                // In choosing mode a tap only reports the position and never reaches the click
                // listener.
                if (showCheck) {
                    if (checkListener != null) {
                        checkListener.onCheck(holder.getAdapterPosition());
                    }
                } else if (clickListener != null) {
                    clickListener.onItemClick(v);
                }
            }
        });
        // Edit and delete report the current adapter position in the same way.
        holder.itemView.findViewById(R.id.note_item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onEdit(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.findViewById(R.id.note_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onDelete(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list at each call, so the row count follows that list directly.
        return notes.size();
    }
}
