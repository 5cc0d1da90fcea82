/*
 * Tests the to-do detail screen in the two modes chosen by the typeFrom extra: -1 creates a to-do
 * and 0 opens one by scheduleID. Saves go through the right button and are read back with
 * ScheduleLabelManager.querySchedule. The to-do used for setup is written with
 * ScheduleDataManager, so both managers are expected to see the same store. NoticeTestSupport
 * signs in and out around each test, and u1 is the account that saved to-dos are expected to
 * carry.
 */
package com.elnoren.mobile.mobileoa.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import core.app.mobile.oa.schedule.ScheduleLabelManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailActivityTest {
    @Before
    public void setUp() {
        NoticeTestSupport.signIn();
    }

    @After
    public void tearDown() {
        NoticeTestSupport.signOut();
    }

    @Test
    public void aNewToDoIsKeptForTheUserWithItsPriority() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class)
                .putExtra("typeFrom", -1);
        ScheduleDetailActivity activity = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();

        // An empty title stops the save with a toast and leaves the screen open.
        activity.rightButton.performClick();
        assertEquals(activity.getString(R.string.schedule_title_empty_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.titleEdit.setText("Buy chalk");
        // onPrioritySet is called directly instead of through a picker, and the value 2 is saved
        // as prioritynew.
        activity.onPrioritySet(2);
        activity.rightButton.performClick();

        assertTrue(activity.isFinishing());
        // The result intent carries FORWARD_SCHEDULE_STATE true once the save goes through.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("FORWARD_SCHEDULE_STATE", false));
        // The id is read from activity.scheduleInfo, which the save is expected to fill in.
        ScheduleInfo kept = ScheduleLabelManager.getInstance(activity).querySchedule(activity.scheduleInfo.getId());
        assertEquals("Buy chalk", kept.getTitle());
        assertEquals("u1", kept.getAccount());
        assertEquals(2, kept.getPrioritynew());
    }

    @Test
    public void aKeptToDoOpensFilledAndMarkingItDoneSavesIt() {
        ScheduleInfo info = new ScheduleInfo();
        info.setTitle("Call Bob");
        info.setAccount("u1");
        // addSchedule is expected to give info its id, which is then passed as scheduleID.
        core.app.mobile.oa.schedule.ScheduleDataManager.getInstance(RuntimeEnvironment.getApplication())
                .addSchedule(RuntimeEnvironment.getApplication(), info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class)
                .putExtra("scheduleID", info.getId()).putExtra("typeFrom", 0);
        ScheduleDetailActivity activity = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();
        assertEquals("Call Bob", activity.titleEdit.getText().toString());
        // The to-do was stored without a remind time, so that row shows the unset text.
        assertEquals(activity.getString(R.string.schedule_unset), activity.remindTimeView.getText().toString());

        // Tapping the done icon saves at once: donestate becomes 1 without a press of the right
        // button.
        activity.doneIcon.performClick();

        assertEquals(1, ScheduleLabelManager.getInstance(activity).querySchedule(info.getId()).getDonestate());
    }

    @Test
    public void aToDoNoLongerKeptClosesItsScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class)
                .putExtra("scheduleID", 99).putExtra("typeFrom", 0);
        ScheduleDetailActivity activity = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
