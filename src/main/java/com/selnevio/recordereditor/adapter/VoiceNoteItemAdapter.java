/*
 * Builds every row of a RecyclerView from one shared layout, and chooses per row among plain text,
 * an editable field, a thumbnail and a check box by the item's type and the adapter's Status. The
 * list is kept by reference, so moveItem reorders the caller's own list. The constructor chosen
 * decides where taps go: the first sends them to an ItemActionListener, the second (in play mode)
 * to a NoteListener. Text typed in a field is written back to the row's item by a watcher made
 * once per holder, which finds that item through the EditText's tag.
 */
package com.selnevio.recordereditor.adapter;

import lib.core.editor.listener.NoteListener;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

import java.util.List;

import common.app.recorder.callback.ItemActionListener;

/**
 * The items of a note: a divider shows its time, a text its words, a picture or video its
 * thumbnail and name, other files their name. While editing, the title and text rows are fields
 * whose typing is kept in the item's file content and handed to onItemUpdated. While choosing
 * (Status.CHOOSE) each row has a check (the item's playing flag marks it chosen) and a tap goes to
 * toggleSelection; otherwise a tap goes to onItemViewClick.
 */
public class VoiceNoteItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only EDITING turns TITLE and TEXT rows into fields, and only CHOOSE shows the checks. VIEW
     * and DRAGING_EDITING rows look the same in this adapter.
     */
    public enum Status { VIEW, EDITING, DRAGING_EDITING, CHOOSE }

    private final Context context;
    private final List<VoiceNoteItem> items;
    private final ItemActionListener listener;
    private final NoteListener playerListener;
    /**
     * Not final: setStatus replaces it at any time, and taps read it when they happen.
     */
    private Status status;

    public VoiceNoteItemAdapter(Context context, List<VoiceNoteItem> items, Status status, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.status = status;
        this.listener = listener;
        // No player listener here, so a tap never plays anything.
        this.playerListener = null;
    }

    /** The rows of a note being played (playMode): a tap plays from the row's time. */
    public VoiceNoteItemAdapter(Context context, List<VoiceNoteItem> items, Status status, boolean playMode, NoteListener listener) {
        this.context = context;
        this.items = items;
        this.status = status;
        // With listener null, taps go only to playerListener. If playMode is false, both are null
        // and a tap does nothing.
        this.listener = null;
        this.playerListener = playMode ? listener : null;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        // Redraws every bound row so that fields and checks appear or vanish for the new mode.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_note, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty subclass. Child views are found by
        // id on each bind and are not cached.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        final EditText edit = view.findViewById(R.id.voice_item_edit);
        // Added once per holder rather than per bind, so rebinding a recycled row never stacks a
        // second watcher.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag is the row's item, left null while the row is being bound.
                if (edit.getTag() != null) {
                    ((VoiceNoteItem) edit.getTag()).setFileContent(s.toString());
                    // getAdapterPosition gives the row's current place, which stays right after
                    // moveItem shifts rows.
                    listener.onItemUpdated((VoiceNoteItem) edit.getTag(), holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        VoiceNoteItem item = items.get(position);
        TextView text = holder.itemView.findViewById(R.id.voice_item_text);
        ImageView image = holder.itemView.findViewById(R.id.voice_item_image);
        VoiceNoteItem.Type type = item.getFileType();
        String words;
        // A divider shows its start time, TEXT and PHRASE rows their content, and every other kind
        // a name.
        if (type == VoiceNoteItem.Type.DIVIDER) {
            words = item.getStartTime();
        } else if (type == VoiceNoteItem.Type.TEXT || type == VoiceNoteItem.Type.PHRASE) {
            words = item.getFileContent();
        } else {
            // An empty file name falls back to the title: a file with no name and title "Scan"
            // shows "Scan".
            words = !TextUtils.isEmpty(item.getFileName()) ? item.getFileName() : item.getTitle();
        }
        text.setText(words);
        // PHRASE rows are never editable, even while EDITING.
        boolean typing = status == Status.EDITING && (type == VoiceNoteItem.Type.TITLE || type == VoiceNoteItem.Type.TEXT);
        EditText edit = holder.itemView.findViewById(R.id.voice_item_edit);
        // The tag is cleared first because setText fires the watcher. If the old tag were still
        // set, this item's content would be written into the item the recycled row held before.
        edit.setTag(null);
        edit.setText(item.getFileContent());
        // Set only after setText, so later typing alone updates this item.
        edit.setTag(item);
        edit.setVisibility(typing ? View.VISIBLE : View.GONE);
        text.setVisibility(typing ? View.GONE : View.VISIBLE);
        // Prefers the local thumbnail, then the local file, then the remote address. With no
        // thumbnail, a local "/sdcard/a.jpg" is the one loaded.
        String picture = !TextUtils.isEmpty(item.getLocalThumbFileUrl()) ? item.getLocalThumbFileUrl()
                : !TextUtils.isEmpty(item.getLocalFileUrl()) ? item.getLocalFileUrl() : item.getFileUrl();
        // Only images and videos that have some address show a picture; every other row hides the
        // image view.
        if ((type == VoiceNoteItem.Type.IMAGE || type == VoiceNoteItem.Type.VIDEO) && !TextUtils.isEmpty(picture)) {
            image.setVisibility(View.VISIBLE);
            Glide.with(context).load(picture).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        CheckBox check = holder.itemView.findViewById(R.id.voice_item_check);
        check.setVisibility(status == Status.CHOOSE ? View.VISIBLE : View.GONE);
        check.setChecked(item.isPlaying());
        // A new click listener is set on each bind. It reads status at tap time, so a mode set by
        // setStatus applies at once.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is null only when the second constructor was used.
                if (listener == null) {
                    if (playerListener != null) {
                        playerListener.playItem(holder.getAdapterPosition());
                    }
                } else if (status == Status.CHOOSE) {
                    listener.toggleSelection(holder.getAdapterPosition());
                } else {
                    listener.onItemViewClick(v, holder.getAdapterPosition());
                }
            }
        });
        if (listener != null) {
            // Gives the screen every freshly bound holder, for example so it can attach its own
            // handling.
            listener.onViewHolderBound(holder);
        }
    }

    /** Moves a row to another place, as a drag does. */
    public void moveItem(int from, int to) {
        // Positions outside the list are ignored without a notification.
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        // Remove then insert: for [A,B,C,D] and from 1, to 3, removing B leaves [A,C,D], and
        // adding at 3 gives [A,C,D,B].
        items.add(to, items.remove(from));
        // Tells the RecyclerView about only this move, so other rows are not rebound.
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
