/*
 * Tests the reminder alarm receiver and the operation-reset service against a signed-in test
 * account, with a Backend rule answering the clock-in records request. Reminders are inserted
 * through the ReminderDao singleton with a chosen operation and open flag. ring delivers an alarm
 * intent for one reminder id to the receiver and counts the posted notifications. The reset tests
 * clear the PunchState flags, start the service, and then wait for the stored operation to change
 * or stay the same.
 */
package com.elnoren.mobile.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.wifi.bean.RemindInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.study.wifi.helper.PunchState;
import core.common.mobile.wifi.db.ReminderDao;
import core.common.mobile.wifi.util.AlarmScheduler;
import core.common.mobile.wifi.util.RemindAlarmReceiver;
import lib.app.core.net.Backend;
import lib.app.core.net.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest {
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
     * Stores a type 1 reminder for puid 7, the account that signIn writes, and returns the row id
     * that the alarm intent refers to.
     */
    private static long store(int operation, int open) {
        RemindInfo info = new RemindInfo();
        info.setPuid("7");
        info.setTitle("After-work reminder");
        info.setContent("After-work reminder");
        info.setRemindType(1);
        info.setOperation(operation);
        info.setOpen(open);
        return ReminderDao.getInstance(RuntimeEnvironment.getApplication()).insertRemind(info);
    }

    /**
     * Calls onReceive directly with the id under the scheduler's extra key. It returns how many
     * notifications the shadow notification manager now holds.
     */
    private static int ring(long alarmId) {
        Application app = RuntimeEnvironment.getApplication();
        new RemindAlarmReceiver().onReceive(app, new Intent().putExtra(AlarmScheduler.EXTRA_ALARM_ID, alarmId));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void anAlarmRingsItsReminderUnlessItIsOffOrDone() {
        // The count is cumulative within a test. Operation 3 with open 1 leaves 0, and operation 0
        // with open 0 still leaves 0. Operation 0 with open 1 brings the total to 1, which also
        // shows that the first two posted nothing.
        assertEquals(0, ring(store(3, 1)));
        assertEquals(0, ring(store(0, 0)));
        assertEquals(1, ring(store(0, 1)));
    }

    @Test
    public void withNoPunchTodayTheResetSetsDoneAfterWorkRemindersBack() throws Exception {
        backend.answer("apis/clockin/records", "{\"success\":true,\"data\":{\"clockinList\":[]}}");
        final long id = store(3, 1);
        // The PunchState flags are static and survive between tests in the same process, so both
        // are cleared before the service runs.
        PunchState.resetStarted = false;
        PunchState.resetDisabled = false;

        // onHandleWork runs on the test thread, but its records request completes asynchronously,
        // so the result is polled.
        Robolectric.setupService(OperationResetService.class).onHandleWork(new Intent());

        // An empty clockinList means no punch today, so the stored operation of 3 is expected to
        // go back to 0.
        Backend.waitFor(() -> ReminderDao.getInstance(RuntimeEnvironment.getApplication()).queryRemind(id).getOperation() == 0);
    }

    @Test
    public void aFailedRecordsReplyLeavesTheRemindersAsTheyAre() throws Exception {
        backend.answer("apis/clockin/records", "{\"success\":false}");
        long id = store(3, 1);
        PunchState.resetStarted = false;
        PunchState.resetDisabled = false;

        Robolectric.setupService(OperationResetService.class).onHandleWork(new Intent());

        // Waiting until the HTTP dispatcher has no running calls, and then idling the main looper,
        // lets any reply handling finish before the test checks that the operation is still 3.
        Backend.waitFor(() -> HttpClient.okHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ReminderDao.getInstance(RuntimeEnvironment.getApplication()).queryRemind(id).getOperation());
    }
}
