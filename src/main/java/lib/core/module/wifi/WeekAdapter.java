/*
 * Shows a list of WeekBean as TextRowHolder rows: the day's name and a check mark string when its
 * select is 1. The adapter keeps the caller's list reference, not a copy, so changes made to that
 * list show on the next rebind after a notify call. A tap only reports the position; the listener
 * decides what changes.
 */
package lib.core.module.wifi;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.WeekBean;
import com.elnoren.mobile.wifi.widget.TextRowHolder;

import java.util.List;

/**
 * The days of the week, a check at the right of the checked ones; a tap reports the position.
 */
public class WeekAdapter extends RecyclerView.Adapter<TextRowHolder> {
    public interface OnWeekClickListener {
        void onItemClick(int position);
    }

    public final List<WeekBean> weeks;
    public OnWeekClickListener listener;

    public WeekAdapter(List<WeekBean> weeks) {
        this.weeks = weeks;
    }

    public void setOnItemClickListener(OnWeekClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TextRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TextRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final TextRowHolder holder, int position) {
        WeekBean week = weeks.get(position);
        // Any select value other than 1 shows an empty value.
        holder.bind(week.getName(), null, week.getSelect() == 1 ? holder.itemView.getContext().getString(R.string.wifi_checked_mark) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time, since rows can move after
                // binding; NO_POSITION means the row is being removed, and with no listener the
                // tap is dropped.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return weeks.size();
    }
}
