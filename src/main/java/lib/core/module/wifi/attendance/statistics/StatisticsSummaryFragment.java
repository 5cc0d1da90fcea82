/*
 * Base of the day and month statistics pages. onCreateView inflates the layout, shows the period
 * from AttendanceStatisticsHelper's time as a month or a date depending on monthly(), and calls
 * load. load sends a signed "summary" query to PunchService and shows a loading message until the
 * callback. showRows then builds one row per entry of kinds(), in that order, and a tapped row
 * goes to the subclass's openKind with that kind's count. summary keeps the last answer, null
 * after a failed one.
 */
package lib.core.module.wifi.attendance.statistics;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.StatisticsSummary;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import app.core.study.wifi.api.PunchService;
import common.app.mobile.wifi.util.DateUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the attendance statistics: the counts of the department's month or day
 * ("summary"), one row per kind; a row opens that kind in detail.
 */
public abstract class StatisticsSummaryFragment extends BaseFragment {
    public TextView periodView;
    public TextView messageView;
    public LinearLayout rowsLayout;
    public StatisticsSummary summary;

    /** The kinds shown, in order (1 leave, 2 going out, 3 overtime, 4 attendance). */
    public abstract int[] kinds();

    /** Whether the page counts a month (else a day). */
    public abstract boolean monthly();

    /**
     * Gets the tapped row's kind and the Count that row shows, taken from the summary.
     */
    public abstract void openKind(int type, StatisticsSummary.Count count);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics_summary, container, false);
        periodView = view.findViewById(R.id.statisticsPeriod);
        messageView = view.findViewById(R.id.statisticsMessage);
        rowsLayout = view.findViewById(R.id.statisticsRows);
        long time = AttendanceStatisticsHelper.getTime();
        // Uses the same time that load queries, formatted the same way (month or date).
        periodView.setText(monthly() ? DateUtils2.formatMonth(time) : DateUtils2.formatDate(time));
        load();
        return view;
    }

    public void load() {
        long time = AttendanceStatisticsHelper.getTime();
        Account account = AccountManager.getInstance().getAccount();
        Map<String, String> query = new HashMap<>();
        // datetime is the current clock, not the period viewed, which goes in month or date below;
        // deptId is the user's own department from DeptHelper, while orgId is the department being
        // viewed.
        query.put("datetime", DateUtils2.formatDateTime(System.currentTimeMillis()));
        query.put("deptId", common.app.mobile.punch.org.dept.DeptHelper.getDeptId());
        query.put("orgId", AttendanceStatisticsHelper.getOrgId());
        // With no signed-in account an empty uid is sent.
        query.put("uid", account == null ? "" : account.getPuid());
        if (monthly()) {
            query.put("month", DateUtils2.formatMonth(time));
        } else {
            query.put("date", DateUtils2.formatDate(time));
        }
        messageView.setText(R.string.wifi_loading);
        messageView.setVisibility(View.VISIBLE);
        PunchService.getStatistics("summary", PunchService.sign(query), StatisticsSummary.class, new PunchService.DataCallback<StatisticsSummary>() {
            @Override
            public void onData(StatisticsSummary data) {
                // The answer can arrive after the view is gone, and the views below would then
                // belong to a destroyed page.
                if (getView() == null) {
                    return;
                }
                summary = data;
                // On a null answer the message stays visible with the error text, and rows from an
                // earlier load are left as they were.
                if (data == null) {
                    messageView.setText(R.string.wf_data_error);
                    return;
                }
                messageView.setVisibility(View.GONE);
                showRows(data);
            }
        });
    }

    /**
     * Any value other than 1 to 3 gets the attendance record name.
     */
    public static int kindName(int type) {
        return type == 1 ? R.string.wf_leave_record : type == 2 ? R.string.wf_out_record
                : type == 3 ? R.string.wf_over_time_record : R.string.wf_attendance_record;
    }

    private void showRows(StatisticsSummary data) {
        // Earlier rows are removed, so calling load again does not add a second set.
        rowsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final int type : kinds()) {
            // type and count are final so the click listener can use them; each row keeps its own
            // pair.
            final StatisticsSummary.Count count = data.of(type);
            View row = inflater.inflate(R.layout.item_wifi_text_row, rowsLayout, false);
            ((TextView) row.findViewById(R.id.rowTitle)).setText(kindName(type));
            ((TextView) row.findViewById(R.id.rowSubtitle)).setText(getString(R.string.wifi_people, count.userCount));
            ((TextView) row.findViewById(R.id.rowValue)).setText(String.valueOf(count.number));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openKind(type, count);
                }
            });
            rowsLayout.addView(row);
        }
    }
}
