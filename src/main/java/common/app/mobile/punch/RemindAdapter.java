/*
 * Binds a list of RemindInfo to rows and reports row clicks and switch flips to a single
 * ItemListener, by adapter position. The adapter keeps the very list object it was given, so
 * whoever changes that list must notify the adapter. In onBindViewHolder the switch listener is
 * removed before setChecked, so restoring a recycled row's state from the data does not report a
 * flip the user never made.
 */
package common.app.mobile.punch;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.RemindInfo;

import common.app.mobile.wifi.util.DateUtils2;
import core.common.mobile.wifi.util.RepeatHelper;

import java.util.List;

/**
 * The punch reminders: time, title and how it repeats, with a switch to turn each on or off.
 */
public class RemindAdapter extends RecyclerView.Adapter<RemindAdapter.Holder> {
    /**
     * Positions are the holder's adapter position at the moment of the event, not the position it
     * was bound at.
     */
    public interface ItemListener {
        void onItemClick(int position);

        void onSwitchChanged(int position, boolean isChecked);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView timeView;
        public final TextView titleView;
        public final TextView repeatView;
        public final Switch openSwitch;

        Holder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.remindTime);
            titleView = itemView.findViewById(R.id.remindTitle);
            repeatView = itemView.findViewById(R.id.remindRepeat);
            openSwitch = itemView.findViewById(R.id.remindSwitch);
        }
    }

    /**
     * The same list object that was passed in; getItemCount reads its size each time.
     */
    public final List<RemindInfo> reminders;
    public ItemListener itemListener;

    public RemindAdapter(List<RemindInfo> reminders) {
        this.reminders = reminders;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_remind, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        RemindInfo info = reminders.get(position);
        holder.timeView.setText(DateUtils2.formatHourMinute(info.getRemindTime()));
        holder.titleView.setText(info.getTitle());
        holder.repeatView.setText(RepeatHelper.getRepeatText(holder.itemView.getContext(), info.getRepeat()));
        // Without this step, setChecked on a recycled row would call the listener of the row's
        // previous item.
        holder.openSwitch.setOnCheckedChangeListener(null);
        // Only open == 1 shows as on; any other value shows as off.
        holder.openSwitch.setChecked(info.getOpen() == 1);
        holder.openSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While the row is being removed or is waiting for a layout pass its position is
                // NO_POSITION, and the flip is not reported.
                if (itemListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemListener.onSwitchChanged(holder.getAdapterPosition(), isChecked);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are reported the same way as flips: dropped when no listener is set or
                // the position is unknown.
                if (itemListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }
}
