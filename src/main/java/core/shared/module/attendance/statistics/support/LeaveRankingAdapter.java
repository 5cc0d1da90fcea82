/*
 * Binds a list of LeaveBean to text rows for a leave ranking. Each row shows the place, the name
 * and either the hours or the count, chosen by leaveListType. A tap goes to an optional listener
 * with the row's position. The list is kept as given, so the caller changes it and notifies the
 * adapter.
 */
package core.shared.module.attendance.statistics.support;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.LeaveBean;
import com.elnoren.mobile.wifi.widget.LeaveTypeRankingHeaderView;
import com.elnoren.mobile.wifi.widget.TextRowHolder;

import common.app.mobile.wifi.statistics.ui.StatisticsAdapter;

import java.util.List;

/**
 * The leave ranking: place, name, and the number of leaves or their hours as the list type
 * asks; a tap reports the data position.
 */
public class LeaveRankingAdapter extends RecyclerView.Adapter<TextRowHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public final List<LeaveBean> list;
    /**
     * This is compared only with LIST_BY_DURATION, and any other value shows the count. The setter
     * does not redraw, so the caller notifies the adapter after changing it.
     */
    public int leaveListType;
    public OnItemClickListener listener;

    public LeaveRankingAdapter(List<LeaveBean> list) {
        this.list = list;
    }

    public void setLeaveListType(int leaveListType) {
        this.leaveListType = leaveListType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TextRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TextRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final TextRowHolder holder, final int position) {
        LeaveBean bean = list.get(position);
        // Under LIST_BY_DURATION, the duration is formatted by StatisticsAdapter.formatHours into
        // the wifi_hours text. Otherwise the number of leaves goes into the wifi_times text.
        String value = leaveListType == LeaveTypeRankingHeaderView.LIST_BY_DURATION
                ? holder.itemView.getContext().getString(R.string.wifi_hours, StatisticsAdapter.formatHours(bean.getDuration()))
                : holder.itemView.getContext().getString(R.string.wifi_times, bean.getNumber());
        // The place is 1-based: the bean at position 0 shows as "1. " before its name. The middle
        // text slot is left empty.
        holder.bind((position + 1) + ". " + bean.getUname(), null, value);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, not when the row is bound, so it can
                // be set or changed after binding.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
