/*
 * Binds a class's PptItem slides to rows inflated from item_ppt: the picture loaded by Glide, the
 * page number through the sync_page_number string, the operate time, and a checkbox showing
 * isSelected. The adapter does not change selection itself. Taps go to the listener with the row's
 * position, and the screen is left to update the items and refresh.
 */
package common.app.recorder.ui.sync.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.syncClass.entity.PptItem;

import java.util.List;

/** Rows of a class's slides: picture, page and time, checked when selected; a tap goes to the listener. */
public class PptListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private final Context context;
    private final List<PptItem> items;
    private final OnItemClickListener listener;

    public PptListAdapter(Context context, List<PptItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ppt, parent, false);
        // An empty anonymous ViewHolder is enough because binding looks up each view by id with
        // findViewById on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PptItem item = items.get(position);
        // When there is no address, null is still loaded through Glide, so a reused row drops the
        // picture of the slide it showed before.
        if (item.getPicurl() != null) {
            Glide.with(context).load(item.getPicurl()).into((ImageView) holder.itemView.findViewById(R.id.ppt_image));
        } else {
            Glide.with(context).load((String) null).into((ImageView) holder.itemView.findViewById(R.id.ppt_image));
        }
        ((TextView) holder.itemView.findViewById(R.id.ppt_page)).setText(context.getString(R.string.sync_page_number, item.getPageno()));
        ((TextView) holder.itemView.findViewById(R.id.ppt_time)).setText(item.getOperatetime());
        ((CheckBox) holder.itemView.findViewById(R.id.ppt_check)).setChecked(item.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows moves made after binding.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
