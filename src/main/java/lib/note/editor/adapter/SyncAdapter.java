/*
 * Binds each page map to a row and reports taps, long presses, the edit button and the delete
 * button to four listeners set from outside, each with the row's position at the time of the
 * event. Edit mode shows the drag handle, and a touch on it asks the shared ItemTouchHelper to
 * drag the row. SwipeCallback then calls onItemMove, which reorders the caller's list in place.
 */
package lib.note.editor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevio.recordereditor.R;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lib.note.editor.helper.swipe.SwipeCallback;

/**
 * The pages of a drawing board note, each a map with its picture ("imagePath") and time
 * ("time"). A tap views the page, "Edit" picks it, a long press opens the row's delete menu; in
 * edit mode a handle drags the page to another place.
 */
public class SyncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeCallback.ItemMoveListener {

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Fired by a long press on a row's content, not by a swipe.
     */
    public interface OnItemSwipeListener {
        void onItemSwipe(View view, int position);
    }

    public interface OnItemSelectListener {
        void onItemSelect(View view, int position);
    }

    private final Context context;
    private final ItemTouchHelper touchHelper;
    /**
     * The caller's list itself, not a copy: moves here reorder it, and changes made elsewhere need
     * a notify call to show.
     */
    private final List<Map> pages;
    private boolean editMode;
    private OnDeleteClickListener deleteClickListener;
    private OnItemClickListener itemClickListener;
    private OnItemSwipeListener itemSwipeListener;
    private OnItemSelectListener itemSelectListener;

    public SyncAdapter(Context context, ItemTouchHelper touchHelper, List<Map> pages) {
        this.context = context;
        this.touchHelper = touchHelper;
        this.pages = pages;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        itemSwipeListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every row so each drag handle shows or hides with the new mode.
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int from, int to) {
        // A swap equals a move only when from and to are neighbours, as when a drag crosses one
        // row at a time. Dragging from 0 to 2 then runs as 0↔1 and then 1↔2.
        Collections.swap(pages, from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sync_board, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used; each bind
        // looks up the row's views with findViewById.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Map page = pages.get(position);
        Object imagePath = page.get("imagePath");
        ImageView image = holder.itemView.findViewById(R.id.sync_item_image);
        // A missing path or file clears the image, so a recycled row never keeps the previous
        // page's picture.
        if (imagePath != null && new File(imagePath.toString()).exists()) {
            image.setImageURI(Uri.fromFile(new File(imagePath.toString())));
        } else {
            image.setImageDrawable(null);
        }
        Object time = page.get("time");
        ((TextView) holder.itemView.findViewById(R.id.sync_item_time)).setText(
                time != null ? time.toString() : context.getString(R.string.sync_page_number, position + 1));
        View drag = holder.itemView.findViewById(R.id.sync_item_drag);
        drag.setVisibility(editMode ? View.VISIBLE : View.GONE);
        drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press in edit mode starts a drag; returning false leaves the touch
                // unconsumed.
                if (editMode && event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(holder);
                }
                return false;
            }
        });
        holder.itemView.findViewById(R.id.sync_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition is read at click time because rows move through
                    // notifyItemMoved without rebinding, so the bound position can be stale. It
                    // can be RecyclerView.NO_POSITION (-1) while a change is pending.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.findViewById(R.id.sync_item_content).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemSwipeListener != null) {
                    itemSwipeListener.onItemSwipe(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
        holder.itemView.findViewById(R.id.sync_item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelect(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.findViewById(R.id.sync_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDeleteClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
