/*
 * A RecyclerView adapter that builds each row in code as a bare padded TextView, with no layout
 * file. The selection is a single index: changing it, by the setter or by a tap, redraws every row
 * through notifyDataSetChanged, so both the old and the new row change colour. The list given to
 * setData is held by reference.
 */
package support.core.mobile.player.series.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.player.web.model.VideoSeriesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of a series, one name a row; the selected one is white, the others grey. A tap
 * selects the episode, then tells the listener.
 */
public class VideoSeriesAdapter extends RecyclerView.Adapter<VideoSeriesAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(VideoSeriesItem item);
    }

    public final Context context;
    /**
     * Starts empty so getItemCount is 0 before setData; setData expects a non-null list.
     */
    public List<VideoSeriesItem> data = new ArrayList<>();
    /**
     * Index into data that defaults to 0, so the first episode is white before any selection is
     * made.
     */
    public int selectedPosition;
    public OnItemClickListener listener;

    public VideoSeriesAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VideoSeriesItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Plain setPadding takes pixels, so the row's spacing varies with screen density.
        view.setPadding(24, 16, 24, 16);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final VideoSeriesItem item = data.get(position);
        holder.name.setText(item.getVideoName());
        holder.name.setTextColor(position == selectedPosition ? Color.WHITE : Color.GRAY);
        // Reads the holder's adapter position at tap time rather than the bound position. item is
        // the one captured when the row was bound.
        holder.name.setOnClickListener(v -> {
            setSelectedPosition(holder.getAdapterPosition());
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds only the row's TextView.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(TextView view) {
            super(view);
            name = view;
        }
    }
}
