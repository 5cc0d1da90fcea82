/*
 * Keeps only the selected position: each bind shows the check mark on that row alone, and a tap
 * moves the selection, redraws every row and passes the tapped item to the listener when one is
 * set.
 */
package d.g.t.q0.k;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.main.branch.model.LanguageItem;

import java.util.List;

/**
 * The language list: one row per language, a check mark on the selected row; tapping a row
 * selects it and tells the listener.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    public Context context;
    public List<LanguageItem> items;
    /**
     * NO_POSITION (-1) matches no row, so nothing is checked until setSelectedPosition is called
     * or a row is tapped.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    public LanguageItemListener listener;

    public interface LanguageItemListener {
        void onItemSelected(LanguageItem item);
    }

    public LanguageAdapter(Context context, List<LanguageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(LanguageItemListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Every row is redrawn because both the old and the new selected rows change, and the old
        // position is not kept.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_set_language, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.nameText.setText(items.get(position).getName());
        // INVISIBLE keeps the mark's space, so names do not shift when the selection moves.
        holder.checkImage.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than using the bound position, since rows may have moved
                // since binding; NO_POSITION means the holder has left the list, so the tap is
                // dropped.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                setSelectedPosition(current);
                if (listener != null) {
                    // The item is looked up with the same current position used for the selection,
                    // so the listener and the check mark agree.
                    listener.onItemSelected(items.get(current));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView checkImage;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvLanguageName);
            checkImage = itemView.findViewById(R.id.ivLanguageChecked);
        }
    }
}
