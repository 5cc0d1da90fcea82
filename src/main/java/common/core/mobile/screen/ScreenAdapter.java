/*
 * Shows ScreenInfo rows and keeps at most one row checked. A tap marks the tapped screen checked
 * and every other one unchecked, redraws all rows, then tells the listener. The list passed in is
 * held as given, and its checked flags are changed in place, so the caller sees the selection on
 * its own items.
 */
package common.core.mobile.screen;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.intelligentclassroom.ScreenInfo;

import java.util.List;

/** The classroom screens found: name and IP; a tap checks that one screen only. */
public class ScreenAdapter extends RecyclerView.Adapter<ScreenAdapter.Holder> {
    public final List<ScreenInfo> list;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ScreenInfo info);
    }

    public ScreenAdapter(List<ScreenInfo> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_screen, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ScreenInfo info = list.get(position);
        holder.name.setText(info.getPcname());
        holder.ip.setText(info.getIp());
        // The checked flag is the only selection state: a checked row is drawn light gray and the
        // rest transparent.
        holder.itemView.setBackgroundColor(info.isChecked() ? Color.LTGRAY : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ScreenInfo item : list) {
                    // Items are compared by reference, so only this exact object stays checked,
                    // even if another entry has equal fields.
                    item.setChecked(item == info);
                }
                // Every row is redrawn, because the row that was checked before may be anywhere in
                // the list.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView ip;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_screen_name);
            ip = itemView.findViewById(R.id.tv_screen_ip);
        }
    }
}
