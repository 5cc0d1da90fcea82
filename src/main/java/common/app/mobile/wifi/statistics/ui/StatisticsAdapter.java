/*
 * Binds leave, going-out and overtime records (BaseStatisticsBean) to TextRowHolder rows. The
 * title is the user's name, followed for leaves by the leave type name or for going-out records by
 * the address. The second text is the period plus an optional reason, and the third is the
 * duration in hours through the wifi_hours string.
 */
package common.app.mobile.wifi.statistics.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.BaseStatisticsBean;
import com.elnoren.mobile.wifi.bean.LeaveSsBean;
import com.elnoren.mobile.wifi.bean.OutSsBean;
import com.elnoren.mobile.wifi.widget.TextRowHolder;

import common.app.mobile.wifi.util.DateUtils2;
import core.common.mobile.wifi.attendance.statistics.LeaveTypeUtils;
import lib.common.util.StringUtils2;

import java.util.List;

/**
 * Leaves, times going out or overtimes: who and the kind (leave type or place), from when to
 * when, and how many hours.
 */
public class StatisticsAdapter extends RecyclerView.Adapter<TextRowHolder> {
    public final Context context;
    public final List<BaseStatisticsBean> list;

    public StatisticsAdapter(Context context, List<BaseStatisticsBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public TextRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TextRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TextRowHolder holder, int position) {
        BaseStatisticsBean bean = list.get(position);
        String title = bean.getUname() == null ? "" : bean.getUname();
        String kind = "";
        // Only LeaveSsBean and OutSsBean add a kind. Any other bean type gets the name alone, as
        // does an OutSsBean with no address.
        if (bean instanceof LeaveSsBean) {
            kind = LeaveTypeUtils.getName(((LeaveSsBean) bean).getLeaveType());
        } else if (bean instanceof OutSsBean && ((OutSsBean) bean).getAddress() != null) {
            kind = ((OutSsBean) bean).getAddress();
        }
        // An empty name with a kind gives a title that starts with the separator, for example " ·
        // " followed by the address.
        if (!StringUtils2.isEmpty(kind)) {
            title = title + " · " + kind;
        }
        // Start and end share the same minute-precision pattern, joined by " - ". A reason, when
        // present, goes on a new line under them.
        String period = DateUtils2.format(bean.getStartTime(), "yyyy-MM-dd HH:mm") + " - "
                + DateUtils2.format(bean.getEndTime(), "yyyy-MM-dd HH:mm");
        if (!StringUtils2.isEmpty(bean.getReason())) {
            period = period + "\n" + bean.getReason();
        }
        // The hours go through formatHours first, so whole numbers appear without a trailing ".0".
        holder.bind(title, period, context.getString(R.string.wifi_hours, formatHours(bean.getDuration())));
    }

    /** 8.0 as "8", 7.5 as "7.5". */
    public static String formatHours(float hours) {
        return hours == (int) hours ? String.valueOf((int) hours) : String.valueOf(hours);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
