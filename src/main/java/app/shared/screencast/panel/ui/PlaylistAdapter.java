/*
 * Binds a playlist to a RecyclerView of plain TextViews, one per item. Rows are mapped to list
 * indexes through itemAt: in shuffle mode a row and its index are the same, otherwise the order is
 * reversed so the last list entry shows first. The Listener reports the playing position for the
 * highlight and receives taps. The adapter keeps the caller's list reference, so changes to that
 * list need a notify call to appear.
 */
package app.shared.screencast.panel.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.study.screencast.controllerpanel.MediaData;

import java.util.List;

/**
 * The floating player's playlist: newest first unless shuffle is on, the playing row highlighted.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.Holder> {
    public interface Listener {
        void onItemClick(MediaData item, int position);

        MediaData getCurrentItem();

        int getCurrentPosition();
    }

    public final Context context;
    public final List<MediaData> playlist;
    public Listener listener;
    public boolean shuffleMode;

    public PlaylistAdapter(Context context, List<MediaData> playlist) {
        this.context = context;
        this.playlist = playlist;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Changing the mode changes which item each row maps to; rows already bound keep their old
     * items until the adapter is notified.
     */
    public void setShuffleMode(boolean shuffleMode) {
        this.shuffleMode = shuffleMode;
    }

    private MediaData itemAt(int row) {
        // Example with 5 items and shuffle off: row 0 gives index 4, and row 4 gives index 0.
        return shuffleMode ? playlist.get(row) : playlist.get(playlist.size() - row - 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setPadding(24, 12, 24, 12);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final MediaData item = itemAt(position);
        holder.title.setText(item.getTitle());
        // The listener's current position is compared with the row, not the list index, so it must
        // be given in row terms for the highlight to land right.
        boolean current = listener != null && listener.getCurrentPosition() == position;
        holder.title.setTextColor(current ? Color.parseColor("#FF0099FF") : Color.WHITE);
        holder.title.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read at tap time because the holder may have moved since
                // binding, while item is the one captured when the row was bound.
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return playlist.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;

        public Holder(TextView view) {
            super(view);
            title = view;
        }
    }
}
