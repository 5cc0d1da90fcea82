/*
 * Exercises the follow lists with a signed-in user and a stubbed follow list of two people, uid 42
 * and 43. Tests cover picking people in choice mode, the signed-in user's own list, another user's
 * lists and their titles, and switching tabs on the fans screen. They also cover retitling on a
 * CurrentUserEvent and narrowing the list by a search term. ContactsTests.page waits until a page
 * shows the expected count before any row is read.
 */
package com.elnoren.study.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsTests;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.event.CurrentUserEvent;
import com.elnoren.study.contacts.page.PersonListPage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.core.module.contacts.data.SelectedPersonCache;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class AttentionScreensTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Two people in list order; position 1 is Zhao Lei with uid 43.
     */
    private static final String FOLLOWS = "{\"result\":1,\"data\":{\"list\":[{\"uid\":\"42\",\"name\":\"Wang Fang\"},"
            + "{\"uid\":\"43\",\"name\":\"Zhao Lei\"}]}}";

    @Before
    public void signIn() {
        ContactsTests.signIn();
    }

    @After
    public void signOut() {
        ContactsTests.signOut();
    }

    /**
     * Another user with sex 0; her lists are expected to carry the female wording checked in the
     * title asserts below.
     */
    private static Account her() {
        Account user = new Account();
        user.uid = "42";
        user.puid = "420";
        user.sex = 0;
        return user;
    }

    @Test
    public void pickingFollowersHandsThemBack() throws Exception {
        backend.answer("apis/follow/list", FOLLOWS);
        AttentionMemberActivity activity = Robolectric.buildActivity(AttentionMemberActivity.class,
                new Intent().putExtra("isfollower", 0).putExtra("choiceModel", true)).setup().get();
        PersonListPage page = ContactsTests.page(activity, R.id.ll_parent, 2);
        // Taps position 1, the second person, so both the activity result and SelectedPersonCache
        // must hold uid 43.
        ContactsTests.tap(page, 1);
        page.confirmButton.performClick();

        // The picked people come back in the activity result under selectedItems.
        ArrayList<ContactPersonInfo> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals("43", picked.get(0).getUid());
        assertEquals("43", SelectedPersonCache.getSelected(true).get(0).getUid());
    }

    @Test
    public void myFollowsListThePeopleTheSignedInUserFollows() throws Exception {
        backend.answer("apis/follow/list", FOLLOWS);
        MyAttentionMemberActivity activity = Robolectric.buildActivity(MyAttentionMemberActivity.class).setup().get();
        assertEquals("Zhao Lei", ContactsTests.page(activity, R.id.ll_parent, 2).shown.get(1).getName());
    }

    @Test
    public void anotherUsersFollowsAreTitledForHer() throws Exception {
        backend.answer("apis/follow/list", FOLLOWS);
        // TYPE_FOLLOWER must lead to a page whose isfollower argument is 0, the same value the
        // picker test passes.
        Intent intent = new Intent().putExtra("user", her()).putExtra("attentionType", PersonAttentionActivity.TYPE_FOLLOWER);
        PersonAttentionActivity activity = Robolectric.buildActivity(PersonAttentionActivity.class, intent).setup().get();
        assertEquals("关注她的人", activity.tvTitle.getText().toString());
        PersonListPage page = ContactsTests.page(activity, R.id.fl_frame_context, 2);
        assertEquals(0, page.getArguments().getInt("isfollower"));
    }

    @Test
    public void theFansScreenOpensOnFollowersAndSwitchesTabs() throws Exception {
        backend.answer("apis/follow/list", FOLLOWS);
        Intent intent = new Intent().putExtra("user", her());
        MyFollowToFansActivity activity = Robolectric.buildActivity(MyFollowToFansActivity.class, intent).setup().get();
        assertEquals("关注她的", activity.radioFollowers.getText().toString());
        // Idling the main looper lets the fragment transaction commit before the container is
        // read; after the other tab is checked, the looper is idled again for the same reason.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_frame_context);
        assertEquals(0, shown.getArguments().getInt("isfollower"));

        activity.radioFollowing.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_frame_context);
        assertEquals(1, shown.getArguments().getInt("isfollower"));
    }

    @Test
    public void theFollowsScreenRetitlesWhenTheUserBecomesKnown() {
        Intent intent = new Intent().putExtra("user", her());
        ActivityController<MyFollowToFollowMeActivity> controller =
                Robolectric.buildActivity(MyFollowToFollowMeActivity.class, intent).setup();
        MyFollowToFollowMeActivity activity = controller.get();
        assertEquals("她关注的", activity.radioFollowing.getText().toString());
        // A CurrentUserEvent posted on the default EventBus must change the tab text at once; the
        // controller is destroyed at the end of the test.
        EventBus.getDefault().post(new CurrentUserEvent(1));
        assertEquals("他关注的", activity.radioFollowing.getText().toString());
        controller.destroy();
    }

    @Test
    public void theFollowsSearchNarrowsThePeople() throws Exception {
        backend.answer("apis/follow/list", FOLLOWS);
        AttentionMemberSearchActivity activity = Robolectric.buildActivity(AttentionMemberSearchActivity.class).setup().get();
        PersonListPage page = ContactsTests.page(activity, com.elnoren.mobile.R.id.container, 2);
        // Typing wang narrows the two loaded people to one once the main looper has run.
        activity.tvSend.setText("wang");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.shown.size());
    }
}
