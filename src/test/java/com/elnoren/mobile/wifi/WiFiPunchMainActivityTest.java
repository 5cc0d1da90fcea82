/*
 * Checks the WiFi punch main screen. When the rules load, its frame_content holds
 * PunchRulesFragment with a WifiPunchFragment nested in punchRulesContainer; when they do not, it
 * holds PunchCardFragment with a failure message. openPunchPage serves the rules, records and init
 * answers, then waits for the nested fragment and after that for its first record to carry a
 * nonzero clockinDate. Each test runs between WifiTestAccount.signIn and signOut.
 */
package com.elnoren.mobile.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.app.mobile.punch.PunchCardFragment;
import common.app.mobile.punch.PunchRulesFragment;
import d.g.s.punch.WifiPunchFragment;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class WiFiPunchMainActivityTest {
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

    private static Fragment content(WiFiPunchMainActivity activity) {
        // Returns the fragment currently filling frame_content; it changes as loading proceeds, so
        // callers poll it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    /** The punch page of a day from 00:00 to 23:59 whose on-duty slot is punched. */
    private WifiPunchFragment openPunchPage() throws Exception {
        backend.answer("apis/clockin/rules", "{\"success\":true,\"data\":{\"groupName\":\"Office\",\"attendSchedule\":"
                + "{\"punchCountStatus\":1,\"scheduleNum\":1,\"startTime\":\"00:00\",\"endTime\":\"23:59\"}}}");
        backend.answer("apis/clockin/records", "{\"success\":true,\"data\":{\"manager\":true,\"clockinList\":"
                + "[{\"id\":5,\"seq\":1,\"duty\":1,\"clockinDate\":1700000000000,\"wifiName\":\"Office-AP\"}]}}");
        backend.answer("apis/clockin/init", "{\"success\":true,\"data\":{\"result\":1}}");
        final WiFiPunchMainActivity activity = Robolectric.buildActivity(WiFiPunchMainActivity.class).setup().get();

        // The rules fragment gets its child later than itself, so both conditions are awaited
        // before the cast below.
        Backend.waitFor(() -> content(activity) instanceof PunchRulesFragment
                && content(activity).getChildFragmentManager().findFragmentById(R.id.punchRulesContainer) != null);
        final WifiPunchFragment punch = (WifiPunchFragment) content(activity).getChildFragmentManager().findFragmentById(R.id.punchRulesContainer);
        // A nonzero clockinDate on the first record shows the records answer has reached the
        // fragment.
        Backend.waitFor(() -> punch.punchRecords.get(0).getClockinDate() != 0L);
        return punch;
    }

    @Test
    public void rulesOpenThePunchPageWithTodaysPunches() throws Exception {
        WifiPunchFragment punch = openPunchPage();
        WiFiPunchMainActivity activity = (WiFiPunchMainActivity) punch.getActivity();
        // punchUserGroup shows groupName from the rules answer.
        assertEquals("Office", ((TextView) activity.findViewById(R.id.punchUserGroup)).getText().toString());
        assertEquals("Office-AP", punch.punchRecords.get(0).getWifiName());
        // the first slot is punched, so the off-work slot is next and the manager sees the statistics
        assertEquals(1, punch.adapter.getShouldPunchPosition());
        // managerMode follows "manager":true from the records answer.
        assertTrue(activity.titleLayout.managerMode);
    }

    @Test
    public void cancellingTheEarlyLeaveDialogLeavesNoLoadingCover() throws Exception {
        WifiPunchFragment punch = openPunchPage();
        // The punch tap opens punchDialog; cancelling it must leave loadingView gone.
        punch.operationPanel.getPunchLayout().performClick();
        punch.punchDialog.cancelButton.performClick();
        assertEquals(View.GONE, punch.loadingView.getVisibility());
    }

    @Test
    public void failedRulesShowTheFailureOnTheRecordsPage() throws Exception {
        // No answers are registered in this test, and the screen ends up on PunchCardFragment.
        final WiFiPunchMainActivity activity = Robolectric.buildActivity(WiFiPunchMainActivity.class).setup().get();

        Backend.waitFor(() -> content(activity) instanceof PunchCardFragment && content(activity).getView() != null);
        TextView message = content(activity).getView().findViewById(R.id.punchCardMessage);
        // The shown message is the request_failed_quit_try_again string.
        assertEquals(activity.getString(R.string.request_failed_quit_try_again), message.getText().toString());
    }
}
