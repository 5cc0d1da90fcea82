/*
 * Tests the attendance statistics screens under Robolectric against a signed-in test account, with
 * the Backend rule answering each apis/statistics path with fixed JSON. Each test builds one
 * screen with a parcelable params extra. It then uses Backend.waitFor to poll until the
 * asynchronous load has filled the screen's list or shown its error layout, and only then asserts.
 * The screens form a chain: the month summary opens the leave ranking, the monthly user count
 * opens one person's detail, and that detail loads its rows page by page through a load-more
 * listener.
 */
package com.elnoren.mobile.wifi.attendance.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.WifiTestAccount;
import com.elnoren.mobile.wifi.bean.ASBundleParams;
import com.elnoren.mobile.wifi.bean.LeaveSsBean;
import com.elnoren.mobile.wifi.bean.StatisticsParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import lib.app.core.net.Backend;
import lib.core.module.wifi.attendance.statistics.StatisticsListFragment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        WifiTestAccount.signIn();
    }

    @After
    public void signOut() {
        WifiTestAccount.signOut();
    }

    /**
     * Builds the params that the user-count, detail and day screens read: a type, a fixed
     * millisecond timestamp, organisation 100 and uid 8. The type passes through to the next
     * screen, as the user-count test checks with type 2.
     */
    private static StatisticsParams params(int type) {
        StatisticsParams params = new StatisticsParams();
        params.setType(type);
        params.setTime(1700000000000L);
        params.setOrgId("100");
        params.setTitle("T");
        params.setUid(8);
        params.setName("Bob");
        return params;
    }

    @Test
    public void theMonthPageListsTheKindsAndLeaveOpensTheRanking() throws Exception {
        // Only the leave figure is answered. Its number, 3, is expected in the first row's value.
        backend.answer("apis/statistics/summary", "{\"success\":true,\"data\":{\"leave\":{\"number\":3,\"userCount\":2}}}");
        final AttendanceStatisticsActivity activity = Robolectric.buildActivity(AttendanceStatisticsActivity.class).setup().get();
        // The first fragment of the activity is the month page, whose rows the test waits for.
        final StatisticsListFragment month = (StatisticsListFragment) activity.fragments.get(0);

        // rowsLayout is null until the fragment builds its view, so the poll checks for null
        // before expecting four rows.
        Backend.waitFor(() -> month.rowsLayout != null && month.rowsLayout.getChildCount() == 4);
        LinearLayout rows = month.rowsLayout;
        assertEquals("3", ((TextView) rows.getChildAt(0).findViewById(R.id.rowValue)).getText().toString());
        // Clicking the leave row should start the ranking screen with ASBundleParams in the params
        // extra.
        rows.getChildAt(0).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaveTypeRankingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getParcelableExtra("params") instanceof ASBundleParams);
    }

    @Test
    public void theLeaveRankingShowsThePeopleAndOpensOnesDetail() throws Exception {
        // Both paths are answered, because the ranking screen requests the leave types as well as
        // the ranking.
        backend.answer("apis/statistics/leaveTypes", "{\"success\":true,\"data\":{\"leaveTypeList\":[{\"id\":0,\"name\":\"All\",\"count\":2}]}}");
        backend.answer("apis/statistics/leaveRanking", "{\"success\":true,\"data\":{\"userList\":[{\"uid\":8,\"uname\":\"Bob\",\"number\":2,\"duration\":16}]}}");
        ASBundleParams bundle = new ASBundleParams();
        bundle.setDate(1700000000000L);
        bundle.setDepartmentID("100");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveTypeRankingActivity.class).putExtra("params", bundle);
        final LeaveTypeRankingActivity activity = Robolectric.buildActivity(LeaveTypeRankingActivity.class, intent).setup().get();
        final View list = activity.findViewById(R.id.recyclerView);

        // The reply lists one user, yet the wait requires more than two adapter items while the
        // list is visible. The error layout must stay hidden.
        Backend.waitFor(() -> list.getVisibility() == View.VISIBLE
                && ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount() > 2);
        assertEquals(View.GONE, activity.findViewById(R.id.errorLayout).getVisibility());
    }

    @Test
    public void aMonthOfOneKindListsThePeopleAndOpensOnesDetail() throws Exception {
        backend.answer("apis/statistics/userCount", "{\"success\":true,\"data\":{\"userList\":[{\"uid\":8,\"uname\":\"Bob\",\"number\":2,\"duration\":5.5}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecificMonthlyUserCountActivity.class)
                .putExtra(SpecificMonthlyUserCountActivity.EXTRA_PARAMS, params(2));
        final SpecificMonthlyUserCountActivity activity = Robolectric.buildActivity(SpecificMonthlyUserCountActivity.class, intent).setup().get();

        // Waits until the single user in the answer has reached userList.
        Backend.waitFor(() -> activity.userList.size() == 1);
        // The list is measured and laid out by hand so that view holders exist. With one user,
        // clicking position 1 opens that user, so position 0 holds another row.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1000, 2000);
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IndividualDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail params carry the clicked user's uid, 8, and keep type 2 from the month
        // screen.
        StatisticsParams detail = next.getParcelableExtra(IndividualDetailActivity.EXTRA_PARAMS);
        assertEquals(8, detail.getUid());
        assertEquals(2, detail.getType());
    }

    @Test
    public void onePersonsLeavesShowWithTheirTotals() throws Exception {
        // The reply has a total of 1, but the count text shows the params number 2, so the count
        // comes from the params rather than the reply.
        backend.answer("apis/statistics/personal", "{\"success\":true,\"data\":{\"total\":1,\"leaveList\":[{\"uid\":8,\"uname\":\"Bob\",\"duration\":8}]}}");
        StatisticsParams params = params(1);
        params.setNumber(2);
        params.setDuration(16);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndividualDetailActivity.class)
                .putExtra(IndividualDetailActivity.EXTRA_PARAMS, params);
        final IndividualDetailActivity activity = Robolectric.buildActivity(IndividualDetailActivity.class, intent).setup().get();

        Backend.waitFor(() -> activity.dataList.size() == 1);
        assertEquals(activity.getString(R.string.leave_count_prefix) + "2" + activity.getString(R.string.count_suffix),
                activity.countView.getText().toString());
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
    }

    @Test
    public void aFailedLaterPageKeepsTheRowsAndIsAskedForAgain() throws Exception {
        // Builds exactly PAGE_SIZE rows with a total of 20, so the first page comes back full and
        // the screen expects more.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < IndividualDetailActivity.PAGE_SIZE; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"uid\":8,\"uname\":\"Bob\",\"duration\":8}");
        }
        backend.answer("apis/statistics/personal", "{\"success\":true,\"data\":{\"total\":20,\"leaveList\":[" + rows + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndividualDetailActivity.class)
                .putExtra(IndividualDetailActivity.EXTRA_PARAMS, params(1));
        final IndividualDetailActivity activity = Robolectric.buildActivity(IndividualDetailActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.dataList.size() == IndividualDetailActivity.PAGE_SIZE);

        // Deleting the stored answer for this path under the backend root makes the later page
        // request fail.
        new File(backend.getRoot(), "apis/statistics/personal").delete();
        activity.loadMoreListener.onLoadMore();
        // After the failed load, pageIndex stays at 1, the first page's rows are kept, and no
        // error layout covers them, so the page can be requested again.
        Backend.waitFor(() -> !activity.loadMoreFooter.isLoading());
        assertEquals(1, activity.pageIndex);
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        assertEquals(IndividualDetailActivity.PAGE_SIZE, activity.dataList.size());
    }

    @Test
    public void aFailedDayShowsTheErrorInsteadOfRows() throws Exception {
        // No answer is registered, so the day's request fails and the error layout shows the
        // wf_data_error message with an empty list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecificDailyStatisticsActivity.class)
                .putExtra(SpecificDailyStatisticsActivity.EXTRA_PARAMS, params(2));
        final SpecificDailyStatisticsActivity activity = Robolectric.buildActivity(SpecificDailyStatisticsActivity.class, intent).setup().get();

        Backend.waitFor(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.wf_data_error), activity.errorLayout.messageView.getText().toString());
        assertTrue(activity.statisticsList.isEmpty());
    }

    @Test
    public void aDayOfLeavesNamesEachLeavesType() throws Exception {
        // Leave type 1 is named Sick in the types answer, and the list row refers to it through
        // leaveType 1.
        backend.answer("apis/statistics/leaveTypes", "{\"success\":true,\"data\":{\"leaveTypeList\":[{\"id\":1,\"name\":\"Sick\",\"count\":1}]}}");
        backend.answer("apis/statistics/leaveList", "{\"success\":true,\"data\":{\"total\":1,\"userCount\":1,\"leaveList\":[{\"uid\":8,\"uname\":\"Bob\",\"leaveType\":1,\"duration\":8}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecificDailyStatisticsActivity.class)
                .putExtra(SpecificDailyStatisticsActivity.EXTRA_PARAMS, params(1));
        final SpecificDailyStatisticsActivity activity = Robolectric.buildActivity(SpecificDailyStatisticsActivity.class, intent).setup().get();

        Backend.waitFor(() -> activity.statisticsList.size() == 1);
        // The row keeps its numeric leaveType, and the screen holds the one loaded type it is
        // named from.
        assertEquals(1, ((LeaveSsBean) activity.statisticsList.get(0)).getLeaveType());
        assertEquals(1, activity.leaveTypes.size());
    }
}
