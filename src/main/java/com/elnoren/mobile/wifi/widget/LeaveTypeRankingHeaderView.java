/*
 * Header row for the leave ranking list. It keeps the selected leave type and list type in fields
 * that the screen reads through the getters, and reports changes through OnSwitchCheckedListener.
 * setLeaveTypes rebuilds the type row on each call, and each tap recolours the row in place
 * without rebuilding it. The radio group starts at ranking by number and maps its checked id to
 * LIST_BY_NUMBER or LIST_BY_DURATION.
 */
package com.elnoren.mobile.wifi.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.LeaveTypeBean;

import java.util.List;

/**
 * The head of the leave ranking: the month, the leave types to rank by (with their counts;
 * type 0 is every type) and whether the ranking is by number of leaves (list type 0) or by
 * their duration (1).
 */
public class LeaveTypeRankingHeaderView extends LinearLayout {
    public interface OnSwitchCheckedListener {
        /** isTypeList: ranked by number. */
        void onListSwitch(boolean isTypeList);

        /**
         * The header only ever calls this with true.
         */
        void onTypeSwitch(boolean isLeave);
    }

    public static final int LIST_BY_NUMBER = 0;
    public static final int LIST_BY_DURATION = 1;

    public TextView dateView;
    public LinearLayout typeLayout;
    public RadioGroup listTypeGroup;
    /**
     * Id of the selected leave type; set by setLeaveTypes and changed by taps.
     */
    public int leaveType;
    public int leaveListType = LIST_BY_NUMBER;
    public OnSwitchCheckedListener listener;

    public LeaveTypeRankingHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // RecyclerView.LayoutParams lets the view sit in a RecyclerView as a full-width,
        // content-height row.
        setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.view_leave_type_ranking_header, this);
        dateView = findViewById(R.id.rankingDate);
        typeLayout = findViewById(R.id.rankingTypeLayout);
        listTypeGroup = findViewById(R.id.rankingListType);
        // The initial check is made before the listener is attached, so it does not fire
        // onListSwitch.
        listTypeGroup.check(R.id.rankingByNumber);
        listTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the duration button counts as by number.
                leaveListType = checkedId == R.id.rankingByDuration ? LIST_BY_DURATION : LIST_BY_NUMBER;
                if (listener != null) {
                    // Passes true for ranking by number and false for ranking by duration.
                    listener.onListSwitch(leaveListType == LIST_BY_NUMBER);
                }
            }
        });
    }

    public void setDate(String date) {
        dateView.setText(date);
    }

    public int getLeaveType() {
        return leaveType;
    }

    public int getLeaveListType() {
        return leaveListType;
    }

    public void setOnSwitchCheckedListener(OnSwitchCheckedListener listener) {
        this.listener = listener;
    }

    /** Shows the types, "name count" each, the selected one in blue; tapping one ranks by it. */
    public void setLeaveTypes(List<LeaveTypeBean> types, int selectedType) {
        leaveType = selectedType;
        // Earlier views are cleared, so calling this again replaces the row instead of appending
        // to it.
        typeLayout.removeAllViews();
        for (final LeaveTypeBean type : types) {
            TextView view = new TextView(getContext());
            view.setText(type.getName() + " " + type.getCount());
            view.setGravity(Gravity.CENTER);
            // 8dp converted to pixels, truncated; for example, a density of 2.75 gives 22.0, so
            // 22px on every side.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(getResources().getColor(type.getId() == selectedType ? R.color.elnoren_blue : R.color.color_666666));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected type does nothing and does not notify the
                    // listener.
                    if (type.getId() == leaveType) {
                        return;
                    }
                    leaveType = type.getId();
                    // Every child is recoloured by identity with the tapped view; the cast holds
                    // because this method adds only TextViews.
                    for (int i = 0; i < typeLayout.getChildCount(); i++) {
                        ((TextView) typeLayout.getChildAt(i)).setTextColor(getResources().getColor(
                                typeLayout.getChildAt(i) == v ? R.color.elnoren_blue : R.color.color_666666));
                    }
                    if (listener != null) {
                        listener.onTypeSwitch(true);
                    }
                }
            });
            typeLayout.addView(view);
        }
    }
}
