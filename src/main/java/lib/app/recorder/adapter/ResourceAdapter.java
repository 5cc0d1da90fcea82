/*
 * Binds a list of NetResource entries into RecyclerView rows and routes each tap to one of three
 * listeners. The adapter reads the caller's list directly on every bind and count, so the caller
 * owns that list and must notify the adapter after changing it. A tap on a folder goes to the item
 * click listener given at construction. A tap on a file goes to the select listener when one is
 * set, and otherwise to the preview listener. Those two listeners are set after construction and
 * may stay null, in which case a tap on a file does nothing.
 */
package lib.app.recorder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NetResource;

import java.util.List;

/**
 * Rows of cloud disk folders and files: icon and name, and a check on files. A tap on a folder
 * opens it (item click); a tap on a file selects it or drops it (select).
 */
public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public interface OnSelectListener {
        void onItemSelect(int pos);
    }

    /** A file (not a folder) was tapped to be looked at. */
    public interface OnPreviewClickListener {
        void onPreviewClick(int pos);
    }

    private final Context context;
    private final List<NetResource> resources;
    private final OnItemClickListener itemClickListener;
    private OnSelectListener selectListener;
    private OnPreviewClickListener previewListener;

    public ResourceAdapter(Context context, List<NetResource> resources, OnItemClickListener listener) {
        this.context = context;
        this.resources = resources;
        this.itemClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        previewListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without attaching it, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_net_resource, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
        // row's views are looked up on each bind rather than kept in fields.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NetResource resource = resources.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.net_resource_icon)).setImageResource(resource.getIconRes());
        ((TextView) holder.itemView.findViewById(R.id.net_resource_name)).setText(resource.getName());
        CheckBox check = holder.itemView.findViewById(R.id.net_resource_check);
        // INVISIBLE rather than GONE keeps the check's space in folder rows, so names line up
        // across folders and files.
        check.setVisibility(resource.isFolder() ? View.INVISIBLE : View.VISIBLE);
        // The check is set on every bind because rows are recycled; without this a recycled row
        // would show the previous item's state.
        check.setChecked(resource.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at tap time, not taken from the bind, so a
                // row shifted by inserts or removals since binding reports where it is now.
                int pos = holder.getAdapterPosition();
                if (resource.isFolder()) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(pos);
                    }
                } else if (selectListener != null) {
                    selectListener.onItemSelect(pos);
                } else if (previewListener != null) {
                    previewListener.onPreviewClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }
}
