/*
 * Shows each unit in a RecyclerView row by name and reports taps. onCreateViewHolder inflates one
 * row layout per holder, and onBindViewHolder puts the unit's name into that holder's text view.
 * It also attaches a click handler that passes the unit bound at that position to the listener.
 * The units list is kept by reference, not copied, so items are counted and read from whatever the
 * caller's list holds at bind time. The listener is read when a tap happens, so it can be set or
 * replaced after the adapter is attached.
 */
package support.mobile.app.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.personalInfo.UnitItem;

import java.util.List;

/**
 * Rows of the account's units, by name; tapping a row hands its unit to the listener.
 */
public class UnitListAdapter extends RecyclerView.Adapter<UnitListAdapter.UnitHolder> {
    public interface OnUnitItemClickListener {
        void onItemClick(UnitItem unitItem);
    }

    /**
     * Never read in the shown code; row views are inflated from the parent's context instead.
     */
    public final Context context;
    public final List<UnitItem> units;
    public OnUnitItemClickListener listener;

    public UnitListAdapter(Context context, List<UnitItem> units) {
        this.context = context;
        this.units = units;
    }

    public void setOnItemClickListener(OnUnitItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reads straight from the backing list, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public UnitItem getItem(int position) {
        return units.get(position);
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    @Override
    public UnitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row gets layout params from it.
        return new UnitHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(UnitHolder holder, int position) {
        // Final so the anonymous handler captures this bind's unit; a recycled holder gets a new
        // handler on every bind, so a tap reports the unit currently shown.
        final UnitItem unit = units.get(position);
        holder.nameView.setText(unit.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(unit);
                }
            }
        });
    }

    public static class UnitHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public UnitHolder(View itemView) {
            super(itemView);
            // The row layout must contain tv_unit_name, or nameView is null and binding fails.
            nameView = itemView.findViewById(R.id.tv_unit_name);
        }
    }
}
