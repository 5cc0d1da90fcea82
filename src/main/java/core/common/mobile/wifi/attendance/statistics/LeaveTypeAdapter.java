/*
 * Backs a grid with a list of leave types and draws each cell in code as one centered TextView.
 * The cell's text is the type's name, a line break, then its count. Positions serve as item ids.
 */
package core.common.mobile.wifi.attendance.statistics;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.LeaveTypeBean;

import java.util.List;

/**
 * The grid of leave types of a day: each type's name over its number of leaves.
 */
public class LeaveTypeAdapter extends BaseAdapter {
    public final Context context;
    public final List<LeaveTypeBean> list;

    public LeaveTypeAdapter(Context context, List<LeaveTypeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LeaveTypeBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Converts 6 dp to pixels and truncates the result: at density 1.5 this is 9 px, and at
        // 3.0 it is 18 px.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(context.getResources().getColor(R.color.color_666666));
        LeaveTypeBean bean = getItem(position);
        view.setText(bean.getName() + "\n" + bean.getCount());
        return view;
    }
}
