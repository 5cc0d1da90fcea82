/*
 * Robolectric tests for the pickers used while composing a notice: the user's classes, groups, the
 * settings screen, the reply mode and the unread reminder. Each test opens its activity with the
 * extras it would receive and drives a click or a check. It then reads what the activity handed
 * back from the result intent kept by the Robolectric shadow. Pickers that load from an answered
 * path are awaited with Backend.waitFor until their rows are there.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.elnoren.mobile.notify.bean.NoticeRemindInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import core.app.module.notify.fragment.SelMyCoursesFragment;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class NoticePickersTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        NoticeTestSupport.signIn();
    }

    @After
    public void tearDown() {
        NoticeTestSupport.signOut();
    }

    @Test
    public void myClassesComeTickedAsPickedBeforeAndDoneHandsBackTheTicked() throws Exception {
        backend.answer("apis/notice/myClazzList",
                "{\"result\":1,\"data\":{\"list\":[{\"id\":\"c1\",\"name\":\"Class 1\"},{\"id\":\"c2\",\"name\":\"Class 2\"}]}}");
        // Only c2 is passed in as picked before, so after loading, position 1 must come ticked.
        Clazz before = new Clazz();
        before.id = "c2";
        ArrayList<Clazz> picked = new ArrayList<>();
        picked.add(before);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelMyCoursesActivity.class)
                .putParcelableArrayListExtra("selectedClazzItems", picked);
        SelMyCoursesActivity activity = Robolectric.buildActivity(SelMyCoursesActivity.class, intent).setup().get();
        final SelMyCoursesFragment page = (SelMyCoursesFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Rows come from the myClazzList answer in the order c1, then c2.
        Backend.waitFor(() -> page.rows.size() == 2);
        assertTrue(page.listView.isItemChecked(1));

        // Ticking c1 and pressing the action button returns both classes with c1 first, so the
        // result follows list order rather than the order in which they were picked.
        page.listView.performItemClick(null, 0, 0);
        page.actionButton.performClick();

        ArrayList<Clazz> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedClazzItems");
        assertEquals(2, result.size());
        assertEquals("c1", result.get(0).id);
    }

    @Test
    public void groupsPickedAreHandedBack() throws Exception {
        backend.answer("apis/group/myGroups", "{\"result\":1,\"data\":{\"list\":[{\"id\":\"g1\",\"name\":\"Choir\"}]}}");
        SelGroupReceiverActivity activity = Robolectric.buildActivity(SelGroupReceiverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelGroupReceiverActivity.class)).setup().get();
        // GroupPage is a nested fragment class of the activity, taken as its first fragment.
        final SelGroupReceiverActivity.GroupPage page =
                (SelGroupReceiverActivity.GroupPage) activity.getSupportFragmentManager().getFragments().get(0);
        Backend.waitFor(() -> page.rows.size() == 1);
        assertEquals("Choir", ((android.widget.TextView) page.listView.getAdapter()
                .getView(0, null, page.listView).findViewById(android.R.id.text1)).getText().toString());

        page.listView.performItemClick(null, 0, 0);
        page.actionButton.performClick();

        // Groups come back under selectedGroupItems, not under the selectedClazzItems key that the
        // class picker uses.
        ArrayList<Group> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedGroupItems");
        assertEquals("g1", result.get(0).getId());
    }

    @Test
    public void settingsHandBackTheReplyModeCommentsAndReminder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeSettingsActivity.class)
                .putExtra("isLetter", false).putExtra("replyMode", "1").putExtra("allowComments", 0);
        NoticeSettingsActivity activity = Robolectric.buildActivity(NoticeSettingsActivity.class, intent).setup().get();

        // One click flips comments from 0 to 1, and the result is read after leaving with
        // onBackPressed, with replyMode unchanged.
        activity.allowCommentsBox.performClick();
        activity.onBackPressed();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("allowComments", -1));
        assertEquals("1", result.getStringExtra("replyMode"));
    }

    @Test
    public void replyModeSwitchesToCommentAndIsHandedBackOnLeaving() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeReplyModeActivity.class)
                .putExtra("replyMode", "1");
        NoticeReplyModeActivity activity = Robolectric.buildActivity(NoticeReplyModeActivity.class, intent).setup().get();

        // Tapping rl_comment moves the mode from "1" to "0", and the result is read after tvBack
        // is tapped.
        activity.findViewById(com.elnoren.mobile.R.id.rl_comment).performClick();
        activity.findViewById(com.elnoren.mobile.R.id.tvBack).performClick();

        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("replyMode"));
    }

    @Test
    public void unreadReminderGoesOutTheChosenTimeAfterNow() {
        NoticeUnreadRemindActivity activity = Robolectric.buildActivity(NoticeUnreadRemindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeUnreadRemindActivity.class)).setup().get();
        // now is taken after setup, so the app send time must be at least one day past it, i.e.
        // now plus 24 times HOUR.
        long now = System.currentTimeMillis();

        activity.appBox.setChecked(true);
        activity.delayGroup.check(com.elnoren.mobile.R.id.rb_remind_1d);
        // With only the app box checked, app sending comes back as 1 and SMS as 0.
        activity.done();

        NoticeRemindInfo info = shadowOf(activity).getResultIntent().getParcelableExtra("noticeRemindInfo");
        assertEquals(1, info.getSend_msg_app());
        assertEquals(0, info.getSend_msg_sms());
        assertTrue(info.getSend_app_time() >= now + 24 * NoticeUnreadRemindActivity.HOUR);
    }
}
