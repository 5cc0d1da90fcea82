/*
 * The day page of StatisticsSummaryFragment: kinds 1 to 3 with monthly false, and a tapped row
 * opens SpecificDailyStatisticsActivity with StatisticsParams built from the shared day and
 * department in AttendanceStatisticsHelper.
 */
package lib.core.module.wifi.attendance.statistics;

import android.content.Intent;

import com.elnoren.mobile.wifi.attendance.statistics.SpecificDailyStatisticsActivity;
import com.elnoren.mobile.wifi.bean.StatisticsParams;
import com.elnoren.mobile.wifi.bean.StatisticsSummary;

/**
 * The day's statistics of the department: leaves, times going out and overtimes, each opening
 * the day's records of that kind.
 */
public class StatisticsChartFragment extends StatisticsSummaryFragment {
    public static StatisticsChartFragment newInstance() {
        return new StatisticsChartFragment();
    }

    @Override
    public int[] kinds() {
        // Kind 4 is left out, so the daily page shows no attendance row.
        return new int[]{1, 2, 3};
    }

    @Override
    public boolean monthly() {
        return false;
    }

    @Override
    public void openKind(int type, StatisticsSummary.Count count) {
        StatisticsParams params = new StatisticsParams();
        params.setType(type);
        // Time and department are read from the helper when the row is tapped, not when the rows
        // were loaded.
        params.setTime(AttendanceStatisticsHelper.getTime());
        params.setOrgId(AttendanceStatisticsHelper.getOrgId());
        params.setTitle(getString(kindName(type)));
        Intent intent = new Intent(getActivity(), SpecificDailyStatisticsActivity.class);
        intent.putExtra(SpecificDailyStatisticsActivity.EXTRA_PARAMS, params);
        startActivity(intent);
    }
}
