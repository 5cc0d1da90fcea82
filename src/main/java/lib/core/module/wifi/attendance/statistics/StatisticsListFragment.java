/*
 * The month page of StatisticsSummaryFragment with kinds 1 to 4. A tapped leave row opens
 * LeaveTypeRankingActivity with the day and department as ASBundleParams; any other kind opens
 * SpecificMonthlyUserCountActivity with StatisticsParams that also carry the row's people and
 * count. Both read the day and department from AttendanceStatisticsHelper at tap time.
 */
package lib.core.module.wifi.attendance.statistics;

import android.content.Intent;

import com.elnoren.mobile.wifi.attendance.statistics.LeaveTypeRankingActivity;
import com.elnoren.mobile.wifi.attendance.statistics.SpecificMonthlyUserCountActivity;
import com.elnoren.mobile.wifi.bean.ASBundleParams;
import com.elnoren.mobile.wifi.bean.StatisticsParams;
import com.elnoren.mobile.wifi.bean.StatisticsSummary;

/**
 * The month's statistics of the department: leaves (opening the leave ranking), times going
 * out, overtimes and punches (opening the people counted).
 */
public class StatisticsListFragment extends StatisticsSummaryFragment {
    public static StatisticsListFragment newInstance() {
        return new StatisticsListFragment();
    }

    @Override
    public int[] kinds() {
        return new int[]{1, 2, 3, 4};
    }

    @Override
    public boolean monthly() {
        return true;
    }

    @Override
    public void openKind(int type, StatisticsSummary.Count count) {
        Intent intent;
        // The leave ranking takes its own params class under the plain key "params", with no title
        // or counts.
        if (type == 1) {
            ASBundleParams params = new ASBundleParams();
            params.setDate(AttendanceStatisticsHelper.getTime());
            params.setDepartmentID(AttendanceStatisticsHelper.getOrgId());
            intent = new Intent(getActivity(), LeaveTypeRankingActivity.class);
            intent.putExtra("params", params);
        } else {
            StatisticsParams params = new StatisticsParams();
            params.setType(type);
            params.setTime(AttendanceStatisticsHelper.getTime());
            params.setOrgId(AttendanceStatisticsHelper.getOrgId());
            params.setTitle(getString(kindName(type)));
            // Example: a going-out row showing 5 people and 12 times passes userCount 5 and number
            // 12.
            params.setUserCount(count.userCount);
            params.setNumber(count.number);
            intent = new Intent(getActivity(), SpecificMonthlyUserCountActivity.class);
            intent.putExtra(SpecificMonthlyUserCountActivity.EXTRA_PARAMS, params);
        }
        startActivity(intent);
    }
}
