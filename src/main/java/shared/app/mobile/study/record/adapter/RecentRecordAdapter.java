/*
 * Shows reading records in a RecyclerView and lets the user pin or unpin each one. Each row shows
 * the title, the logo and a subtitle of category and last-update time. The pin action appears only
 * when a listener is set, and its click reports the record with the action to take. The adapter
 * keeps the RecyclerView it is attached to, so closeSwipeMenu can find the record's row among the
 * visible children and close its menu. setData refills the list that was passed in at
 * construction.
 */
package shared.app.mobile.study.record.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;

/**
 * Reading records, each with its category and when it was last opened, and an action to pin it
 * among the commonly used ones or to unpin it.
 */
public class RecentRecordAdapter extends RecyclerView.Adapter<RecentRecordAdapter.ViewHolder> {

    public interface OnActionListener {
        /** action 1 pins the record, 0 unpins it. */
        void onAction(ResourceLog data, int action);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView actionView;

        public ViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_logo);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            actionView = itemView.findViewById(R.id.tv_action);
        }
    }

    public Context context;
    public List<ResourceLog> records;
    public OnActionListener actionListener;
    public RecyclerView recyclerView;

    public RecentRecordAdapter(Context context, List<ResourceLog> records) {
        this.context = context;
        this.records = records;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The list given at construction is emptied and refilled rather than replaced. When that same
     * list is passed back, it is left as it is, because clearing it would also empty the source.
     * Null data leaves the list empty.
     */
    public void setData(List<ResourceLog> data) {
        if (data != records) {
            records.clear();
            if (data != null) {
                records.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public ResourceLog getItem(int position) {
        return records.get(position);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /** Closes the record's swipe menu if it is open; whether it was. */
    public boolean closeSwipeMenu(ResourceLog data) {
        if (recyclerView == null) {
            return false;
        }
        // indexOf gives -1 when the record is not in the list, and then no row matches.
        int index = records.indexOf(data);
        // A SwipeRecyclerView counts its header rows in adapter positions, so they are taken off.
        // For example, with one header the row at adapter position 3 is record 2.
        int headers = recyclerView instanceof SwipeRecyclerView ? ((SwipeRecyclerView) recyclerView).getHeaderCount() : 0;
        // Only the rows currently on screen are checked, so a record scrolled out of view gives
        // false.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder.getAdapterPosition() - headers == index && child instanceof SwipeMenuLayout
                    && ((SwipeMenuLayout) child).isMenuOpen()) {
                ((SwipeMenuLayout) child).smoothCloseMenu();
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ResourceLog log = records.get(position);
        holder.titleView.setText(log.getTitle());
        // The update time is read as milliseconds since the epoch and shown in the device's short
        // date and time format.
        String time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(log.getUpdateTime()));
        // With a category, the subtitle reads "category · time"; without one, it is just the time.
        holder.subtitleView.setText(StringUtils2.isEmpty(log.getCataName()) ? time : log.getCataName() + " · " + time);
        // The default image is set first because rows are reused. Without it, a record with no
        // logo would keep the previous record's image.
        holder.logoView.setImageResource(R.drawable.bg_img_default);
        if (!StringUtils2.isEmpty(log.getLogo())) {
            ActivityUtils.loadImage(context, log.getLogo(), holder.logoView);
        }
        if (actionListener == null) {
            holder.actionView.setVisibility(View.GONE);
            return;
        }
        // The label and the click use the state read at bind time. A pinned record offers unpin
        // and reports 0; any other record offers pin and reports ResourceLog.TOP.
        final boolean pinned = log.getTopSign() == ResourceLog.TOP;
        holder.actionView.setVisibility(View.VISIBLE);
        holder.actionView.setText(pinned ? R.string.record_unpin : R.string.record_pin);
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onAction(log, pinned ? 0 : ResourceLog.TOP);
            }
        });
    }
}
