/*
 * Draws each picked picture as a text tile and reports long presses on those tiles to a removal
 * listener, while the add tile gets no long press. The caller owns the items list and does the
 * actual removing.
 */
package core.mobile.app.task.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.common.AlbumItem;

import java.util.List;

/**
 * The tiles of the pictures picked for a topic, the "add" tile last; a long press on a picture
 * asks to remove it.
 */
public class AlbumAdapter extends BaseAdapter {
    public interface OnItemRemoveListener {
        void onItemRemove(int position);
    }

    public final Context context;
    public final List<AlbumItem> items;
    public OnItemRemoveListener removeListener;

    public AlbumAdapter(Context context, List<AlbumItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.removeListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AlbumItem getItem(int position) {
        // A position past the end gives null instead of throwing.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView.
        TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        AlbumItem item = items.get(position);
        // The add tile is told apart by its select type equalling the ordinal of SELECT_TYPE_ADD.
        boolean add = item.getSelectType() == AlbumItem.SELECT_TYPE.SELECT_TYPE_ADD.ordinal();
        // A picture shows its remote url when it has one and its local path otherwise.
        tile.setText(add ? "+" : (item.getMediaUrl() != null ? item.getMediaUrl() : item.getMediaPath()));
        // Tiles are recycled, so the add tile must get its listener cleared. Setting a listener
        // also makes a view long-clickable, so the next line sets that flag for both cases.
        tile.setOnLongClickListener(add ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (removeListener != null) {
                    removeListener.onItemRemove(position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        tile.setLongClickable(!add);
        return tile;
    }
}
