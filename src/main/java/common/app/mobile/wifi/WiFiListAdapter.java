/*
 * Binds each WiFiBean in the list to a TextRowHolder row showing the network name and address,
 * plus a check mark string only when the bean is selected (empty otherwise). Row taps go to an
 * optional OnItemClickListener with the row's current adapter position.
 */
package common.app.mobile.wifi;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.WiFiBean;
import com.elnoren.mobile.wifi.widget.TextRowHolder;

import java.util.List;

/**
 * The Wi-Fi networks that can be added, name and address, a check at the right of the checked
 * ones; a tap reports the position.
 */
public class WiFiListAdapter extends RecyclerView.Adapter<TextRowHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The list is kept as given, not copied, and binding and getItemCount read it directly, so the
     * caller must notify the adapter after changing it.
     */
    public final List<WiFiBean> wifiBeans;
    public OnItemClickListener listener;

    public WiFiListAdapter(List<WiFiBean> wifiBeans) {
        this.wifiBeans = wifiBeans;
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
    public void onBindViewHolder(@NonNull final TextRowHolder holder, int position) {
        WiFiBean bean = wifiBeans.get(position);
        holder.bind(bean.getWifiName(), bean.getWifiMacAddressString(),
                bean.getSelect() ? holder.itemView.getContext().getString(R.string.wifi_checked_mark) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so rows moved
                // since binding report where they are now. A tap during layout, when the position
                // is NO_POSITION, is dropped.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wifiBeans.size();
    }
}
