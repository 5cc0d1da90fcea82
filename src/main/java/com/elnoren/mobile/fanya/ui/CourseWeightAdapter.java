/*
 * Shows a class's score weights from a caller-owned list of CourseWeightItem, using each item's
 * itemType directly as its view type. Both types inflate the same layout. An itemType of 1 binds a
 * FlagConfig to a switch, and changes are written straight back into that FlagConfig. Any other
 * type binds a WeightItem, showing its share and one tappable row for each Config. Taps on the
 * share or on a config go to the AdapterListener, which makes the change; the adapter only
 * displays the values.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.Config;
import com.elnoren.mobile.fanya.model.CourseWeightItem;
import com.elnoren.mobile.fanya.model.FlagConfig;
import com.elnoren.mobile.fanya.model.WeightItem;

import java.util.List;

/**
 * The rows of a class's score weights: the switch saved with them (itemType 1), and each part of
 * the score with its share and its numbers (itemType 2); tapping a share or a number asks the
 * listener to change it.
 */
public class CourseWeightAdapter extends RecyclerView.Adapter<CourseWeightAdapter.ViewHolder> {
    public interface AdapterListener {
        void onWeightClick(CourseWeightItem item);

        void onConfigClick(CourseWeightItem item, Config config);
    }

    public final Context context;
    public final List<CourseWeightItem> items;
    public AdapterListener listener;

    public CourseWeightAdapter(Context context, List<CourseWeightItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The raw itemType serves as the view type, so recycled holders are pooled by itemType.
        return items.get(position).getItemType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_weight, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CourseWeightItem item = items.get(position);
        // Config rows left in a recycled holder are removed first; otherwise they would pile up
        // under the new item.
        holder.configs.removeAllViews();
        if (item.getItemType() == 1) {
            final FlagConfig flag = item.getFlagConfig();
            holder.titleView.setText(flag.getTitle());
            holder.valueView.setVisibility(View.GONE);
            holder.flagSwitch.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked, so restoring a recycled switch does
            // not write this state into the previous item's FlagConfig.
            holder.flagSwitch.setOnCheckedChangeListener(null);
            // Only a flag of exactly 1 shows as on; 0 or any other value shows as off.
            holder.flagSwitch.setChecked(flag.getFlag() == 1);
            holder.flagSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The change is stored in the FlagConfig object itself, as 1 for on and 0 for
                    // off, and is not reported to the listener.
                    flag.setFlag(isChecked ? 1 : 0);
                }
            });
            return;
        }
        WeightItem weight = item.getWeightItem();
        holder.titleView.setText(weight.getTitle());
        holder.flagSwitch.setVisibility(View.GONE);
        holder.valueView.setVisibility(View.VISIBLE);
        // A missing proportion shows an empty share instead of failing; otherwise its value is
        // shown as given, e.g. "30%".
        holder.valueView.setText(weight.getProportion() == null ? "" : weight.getProportion().getValue());
        holder.valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWeightClick(item);
                }
            }
        });
        if (weight.getConfig() != null) {
            // Adds one text row per Config in list order, shown as "title: value", e.g. "Count:
            // 3". A null config list adds no rows.
            for (final Config config : weight.getConfig()) {
                TextView row = new TextView(context);
                row.setPadding(0, 8, 0, 8);
                row.setText(config.getTitle() + ": " + config.getValue());
                // The listener gets both the weight item and the tapped Config, so it knows which
                // number to change.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onConfigClick(item, config);
                        }
                    }
                });
                holder.configs.addView(row);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView valueView;
        public final CompoundButton flagSwitch;
        public final LinearLayout configs;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_weight_title);
            valueView = itemView.findViewById(R.id.tv_weight_value);
            flagSwitch = itemView.findViewById(R.id.sw_weight_flag);
            configs = itemView.findViewById(R.id.ll_weight_config);
        }
    }
}
