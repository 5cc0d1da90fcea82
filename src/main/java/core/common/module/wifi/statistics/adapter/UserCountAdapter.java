/*
 * Lists one row per counted person and, for the statistics types 1 to 3, turns a tap on a row into
 * a detail screen. Each row binds the person's name, their number of times and their formatted
 * hours. A tap builds new StatisticsParams from the list's shared params (type, time,
 * organisation) and the row's person, and hands them to IndividualDetailActivity under
 * EXTRA_PARAMS. The list and the shared params are only read here and are never changed.
 */
package core.common.module.wifi.statistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.attendance.statistics.IndividualDetailActivity;
import com.elnoren.mobile.wifi.bean.StatisticsParams;
import com.elnoren.mobile.wifi.bean.UserCountBean;
import com.elnoren.mobile.wifi.widget.TextRowHolder;

import common.app.mobile.wifi.statistics.ui.StatisticsAdapter;

import java.util.List;

/**
 * The people counted in a month: name, number of times and hours. A person of leave, going out
 * or overtime (types 1 to 3) opens their month in detail.
 */
public class UserCountAdapter extends RecyclerView.Adapter<TextRowHolder> {
    public final Context context;
    public final List<UserCountBean> list;
    public final StatisticsParams params;

    public UserCountAdapter(Context context, List<UserCountBean> list, StatisticsParams params) {
        this.context = context;
        this.list = list;
        this.params = params;
    }

    @NonNull
    @Override
    public TextRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TextRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final TextRowHolder holder, int position) {
        final UserCountBean bean = list.get(position);
        // The times and hours go through formatted string resources, and the duration passes
        // through StatisticsAdapter.formatHours before it goes into the hours text.
        holder.bind(bean.getUname(), context.getString(R.string.wifi_times, bean.getNumber()),
                context.getString(R.string.wifi_hours, StatisticsAdapter.formatHours(bean.getDuration())));
        // The listener is set again on every bind because holders are reused for other rows, and
        // each listener captures this row's bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 or 4, for example, returns here and the tap does nothing.
                if (params.getType() < 1 || params.getType() > 3) {
                    return;
                }
                // A fresh params object keeps the list's shared params unchanged, and the person's
                // name serves as both the name and the title.
                StatisticsParams detail = new StatisticsParams();
                detail.setType(params.getType());
                detail.setTime(params.getTime());
                detail.setOrgId(params.getOrgId());
                detail.setUid(bean.getUid());
                detail.setName(bean.getUname());
                detail.setTitle(bean.getUname());
                detail.setNumber(bean.getNumber());
                detail.setDuration(bean.getDuration());
                Intent intent = new Intent(context, IndividualDetailActivity.class);
                intent.putExtra(IndividualDetailActivity.EXTRA_PARAMS, detail);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
