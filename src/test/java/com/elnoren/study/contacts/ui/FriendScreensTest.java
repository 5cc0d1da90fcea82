/*
 * Tests the friend screens with a signed-in user, note data reset before each test, and stubbed
 * server replies. It covers sending and removing a friend, creating a friend group with its
 * notebook and member chooser, and saving picked members. It also covers the friend search and the
 * follow search. waitFinished waits on the activity's finishing flag, since these screens close
 * only after their work is done.
 */
package com.elnoren.study.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.elnoren.mobile.contacts.ui.FriendGroupEditActivity;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.contacts.ui.SearchFriendsFragment;
import com.elnoren.mobile.contacts.ui.SearchMyAttentionsActivity;
import com.elnoren.mobile.contacts.ui.SearchMyFriendActivity;
import com.elnoren.study.contacts.ContactsTests;
import com.elnoren.study.contacts.page.PersonListPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import app.note.db.NoteBookDao;
import app.note.db.NotesTestSupport;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Two friends in list order; position 0 is Wang Fang with uid 42.
     */
    private static final String FRIENDS = "{\"result\":1,\"data\":{\"list\":[{\"uid\":\"42\",\"name\":\"Wang Fang\"},"
            + "{\"uid\":\"43\",\"name\":\"Zhao Lei\"}]}}";

    @Before
    public void signIn() {
        // Note data is reset first because the friend group test reads a notebook back from
        // NoteBookDao.
        NotesTestSupport.reset();
        ContactsTests.signIn();
    }

    @After
    public void signOut() {
        ContactsTests.signOut();
    }

    private void waitFinished(final Activity activity) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void aFriendRequestIsSentAtOnce() throws Exception {
        backend.answer("apis/friend/add", "{\"result\":1}");
        // Only the extras are given and nothing is clicked; the request must go out on its own,
        // with friendid=42 in its body.
        ValidateFriendActivity activity = Robolectric.buildActivity(ValidateFriendActivity.class,
                new Intent().putExtra("friendid", "42").putExtra("friendPid", "420")).setup().get();
        waitFinished(activity);
        assertTrue(backend.standIn.posted.get(0).contains("friendid=42"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void removingAFriendAsksFirst() throws Exception {
        backend.answer("apis/friend/remove", "{\"result\":1}");
        ValidateFriendActivity activity = Robolectric.buildActivity(ValidateFriendActivity.class,
                new Intent().putExtra("friendid", "42").putExtra("removeFriend", true)).setup().get();
        // Nothing is posted before confirmation; only the dialog's positive button sends the
        // removal request.
        assertTrue(backend.standIn.posted.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFinished(activity);
        assertTrue(backend.standIn.posted.get(0).contains("apis/friend/remove"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aNewFriendGroupGetsItsNotebookAndThenItsFriends() throws Exception {
        backend.answer("apis/friendGroup/add", "{\"result\":1,\"data\":{\"id\":\"g1\",\"name\":\"Classmates\"}}");
        final FriendGroupEditActivity activity = Robolectric.buildActivity(FriendGroupEditActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(com.elnoren.mobile.R.id.editFolderName)).setText("Classmates");
        activity.findViewById(com.elnoren.mobile.R.id.btnRight).performClick();
        // A one-slot array lets the anonymous Callable store the intent it finds, because locals
        // it captures must be final.
        final Intent[] chooser = {null};
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                chooser[0] = shadowOf(activity).getNextStartedActivity();
                return chooser[0] != null;
            }
        });
        assertEquals(MyFriendsActivity.class.getName(), chooser[0].getComponent().getClassName());
        assertEquals("g1", chooser[0].getStringExtra("friendGroupId"));
        // Creating group g1 must also make a notebook linked to it, named from a fixed prefix plus
        // the group name.
        assertEquals("只共享给Classmates", NoteBookDao.getInstance(activity).getByFriendsGroupId("g1").getName());
        // back from the chooser, saving the same name again makes no second group
        activity.findViewById(com.elnoren.mobile.R.id.btnRight).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void friendsPickedForAFriendGroupAreSavedAsItsMembers() throws Exception {
        backend.answer("apis/friend/list", FRIENDS);
        backend.answer("apis/friendGroup/setMembers", "{\"result\":1}");
        Intent intent = new Intent().putExtra("friendGroupId", "g1").putExtra("choiceModel", true);
        MyFriendsActivity activity = Robolectric.buildActivity(MyFriendsActivity.class, intent).setup().get();
        // The friends fragment of MyFriendsActivity serves as the page; it must show both stubbed
        // friends before a row is tapped.
        PersonListPage page = ContactsTests.waitShownOf(activity.friendsFragment, 2);
        ContactsTests.tap(page, 0);
        page.confirmButton.performClick();
        waitFinished(activity);
        // The posted body is URL-decoded so the group id and the picked person's JSON uid 42 can
        // be matched as plain text.
        String sent = URLDecoder.decode(backend.standIn.posted.get(0), "UTF-8");
        assertTrue(sent.contains("id=g1"));
        assertTrue(sent.contains("\"uid\":\"42\""));
    }

    @Test
    public void searchingFriendsShowsTheMatchesAndNothingForBlank() throws Exception {
        backend.answer("apis/friend/list", FRIENDS);
        SearchMyFriendActivity activity = Robolectric.buildActivity(SearchMyFriendActivity.class).setup().get();
        // A blank term shows the empty view; zhao then narrows the list to one result once the
        // looper runs.
        activity.doSearch(" ");
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        activity.doSearch("zhao");
        shadowOf(Looper.getMainLooper()).idle();
        PersonListPage page = ContactsTests.waitShownOf((PersonListPage) activity.getResultFragment(), 1);
        assertTrue(page instanceof SearchFriendsFragment);
        assertEquals("Zhao Lei", page.shown.get(0).getName());
    }

    @Test
    public void searchingFollowsInChoiceModeShowsTheConfirmCount() throws Exception {
        backend.answer("apis/follow/list", FRIENDS);
        SearchMyAttentionsActivity activity = Robolectric.buildActivity(SearchMyAttentionsActivity.class,
                new Intent().putExtra("choiceModel", true).putExtra("selCount", 2)).setup().get();
        assertEquals("确定(2)", activity.confirmButton.getText().toString());
        activity.doSearch("wang");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ContactsTests.waitShownOf((PersonListPage) activity.getResultFragment(), 1).shown.size());
    }
}
