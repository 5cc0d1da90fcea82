/*
 * Covers WiFi punch reminders: creating one on WiFiOperationReminderActivity, then listing and
 * switching one off on WiFiRemindActivity. It also feeds a failed read to that screen's viewModel
 * and picks weekdays on WiFiReminderCycleActivity. Reminders are written to and read back from the
 * ReminderDao singleton under puid "7", and alarms are checked through the AlarmManager shadow.
 * Each test runs between WifiTestAccount.signIn and signOut.
 */
package com.elnoren.mobile.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.apiresponse.WiFiReminder;
import com.elnoren.mobile.wifi.bean.RemindInfo;
import com.elnoren.mobile.wifi.bean.WeekBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import core.common.mobile.wifi.db.ReminderDao;
import lib.app.core.net.Backend;
import lib.common.arch.result.ApiResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiFiReminderFlowTest {
    @Before
    public void signIn() {
        WifiTestAccount.signIn();
    }

    @After
    public void signOut() {
        WifiTestAccount.signOut();
    }

    @Test
    public void doneStoresTheReminderAndSetsItsAlarm() {
        WiFiOperationReminderActivity activity = Robolectric.buildActivity(WiFiOperationReminderActivity.class).setup().get();
        // Done lets through one click of a quick series; the test's clock is well past any earlier click
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // With the screen's defaults left untouched, this click saves exactly one reminder.
        activity.rightButton.performClick();

        List<RemindInfo> list = ReminderDao.getInstance(activity).getRemindList("7");
        assertEquals(1, list.size());
        // The stored repeat and title are the screen's defaults: the working-day text and the
        // punch reminder string.
        assertEquals(activity.getString(R.string.working_day_text), list.get(0).getRepeat());
        assertEquals(activity.getString(R.string.punch_remind), list.get(0).getTitle());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Saving also schedules an alarm.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void theListShowsTheRemindersAndItsSwitchTurnsOneOff() throws Exception {
        RemindInfo info = new RemindInfo();
        info.setPuid("7");
        info.setTitle("Punch reminder");
        info.setRepeat("2,4");
        // The reminder is inserted into the DAO before the screen opens, so the list loads it; the
        // returned id is kept to query the same row afterwards.
        long id = ReminderDao.getInstance(RuntimeEnvironment.getApplication()).insertRemind(info);
        assertEquals(1, ReminderDao.getInstance(RuntimeEnvironment.getApplication()).getRemindList("7").size());
        final WiFiRemindActivity activity = Robolectric.buildActivity(WiFiRemindActivity.class).setup().get();

        Backend.waitFor(() -> activity.adapter.getItemCount() == 1);
        RecyclerView list = activity.remindRecyclerView;
        // A measure spec of 0 is unspecified with size 0; the layout that follows creates the row,
        // so findViewHolderForAdapterPosition(0) returns a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        Switch open = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remindSwitch);
        open.performClick();
        // Runs work the click posted to the main looper before the database is queried.
        shadowOf(Looper.getMainLooper()).idle();

        // An open value of 0 shows the click switched the stored reminder off.
        assertEquals(0, ReminderDao.getInstance(activity).queryRemind(id).getOpen());
    }

    @Test
    public void aFailedReadHidesTheLoadingView() {
        WiFiRemindActivity activity = Robolectric.buildActivity(WiFiRemindActivity.class).setup().get();
        activity.loadingView.setVisibility(View.VISIBLE);

        // setValue on the main thread delivers at once to active observers, so the check below
        // needs no wait.
        activity.viewModel.remindResult.setValue(ApiResult.<WiFiReminder>error(new RuntimeException("disk I/O error")));

        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void theCycleScreenReturnsTheCheckedDaysInOrder() {
        ArrayList<WeekBean> selected = new ArrayList<>();
        selected.add(new WeekBean("Wednesday", 4));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiReminderCycleActivity.class)
                .putParcelableArrayListExtra("selectList", selected);
        WiFiReminderCycleActivity activity = Robolectric.buildActivity(WiFiReminderCycleActivity.class, intent).setup().get();

        // Monday is checked through the adapter's listener rather than by clicking a view.
        activity.adapter.listener.onItemClick(0); // Monday
        activity.doneButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<WeekBean> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectList");
        // Monday's flag 2 comes first although Wednesday (4) was selected earlier, so the result
        // is ordered by flag.
        assertEquals(2, result.get(0).getWeekFlag());
        assertEquals(4, result.get(1).getWeekFlag());
    }
}
