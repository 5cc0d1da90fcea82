/*
 * Shows a list of AlbumItem entries as image tiles. An entry whose selectType equals the ordinal
 * of SELECT_TYPE_ADD becomes the add tile, with the add icon and no delete button. Every other
 * entry loads its media file into the image and shows a delete button. The adapter holds the
 * caller's list as is and keeps no selection state of its own; taps go out through OnItemListener.
 */
package lib.app.main.media.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.gartetor.common.AlbumItem;

import java.io.File;
import java.util.List;

import lib.common.util.ActivityUtils;

/**
 * The pictures picked so far, in a row: each with a delete button, and the "add" tile (an item of
 * select type ADD) that asks for more.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemListener {
        void onAddClick();

        void onDelete(int position);

        void onItemWidthChanged(int viewWidth);
    }

    public final Context context;
    public final List<AlbumItem> items;
    /**
     * May stay null; every click path checks it first, so taps are then ignored.
     */
    public OnItemListener listener;

    public SelectedImageAdapter(Context context, List<AlbumItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_image, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        AlbumItem item = items.get(position);
        ImageView imageView = holder.itemView.findViewById(R.id.iv_image);
        View deleteView = holder.itemView.findViewById(R.id.iv_delete_image);
        // The add tile loads nothing, only the add icon; its delete view is hidden, so a delete
        // listener left from a recycled holder cannot be tapped.
        if (item.selectType == AlbumItem.SELECT_TYPE.SELECT_TYPE_ADD.ordinal()) {
            imageView.setImageResource(R.drawable.ic_add_image);
            deleteView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        } else {
            String path = item.getMediaPath();
            if (path != null) {
                ActivityUtils.loadImage(context, Uri.fromFile(new File(path)).toString(), imageView);
            }
            deleteView.setVisibility(View.VISIBLE);
            // Clears a click listener left from when this holder showed the add tile, so tapping a
            // picture tile does not ask for more.
            holder.itemView.setOnClickListener(null);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, not bind time, so it follows later
                        // moves; it is RecyclerView.NO_POSITION (-1) when the item is no longer in
                        // the adapter.
                        listener.onDelete(holder.getAdapterPosition());
                    }
                }
            });
        }
    }
}
