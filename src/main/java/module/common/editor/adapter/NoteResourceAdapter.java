/*
 * Binds each note of a list the caller holds to a row inflated from item_note_resource, setting
 * its title and creation-time text views; the row count is the list's size, read again on each
 * call.
 */
package module.common.editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NoteResource;

import java.util.List;

/** Rows of notes: title and creation time. */
public class NoteResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference and not copied, so changes the caller makes to the list show once the
     * adapter is notified.
     */
    private final List<NoteResource> notes;

    public NoteResourceAdapter(Context context, List<NoteResource> notes) {
        this.context = context;
        this.notes = notes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_note_resource, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row; its
        // two text views are looked up again on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoteResource note = notes.get(position);
        ((TextView) holder.itemView.findViewById(R.id.note_resource_title)).setText(note.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.note_resource_time)).setText(note.getCreatetime());
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }
}
