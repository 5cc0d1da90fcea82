/*
 * Drives the notebook-sharing screens under Robolectric with canned backend answers. Before each
 * test, note storage is cleared and ContactsTests signs a user in. After each test, the user is
 * signed out and ContactManager.friends is emptied. The first test follows the share action from
 * the note list into the person chooser and hands the chooser's result back with receiveResult, so
 * it reaches the same request the list started. The other tests open NoteSharePersonListActivity
 * directly: in browse mode, in choice mode with one person already picked, and with no sharers
 * answer at all.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsTests;
import com.elnoren.study.contacts.page.PersonListPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.note.db.NoteBookDao;
import app.note.db.NotesTestSupport;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class NoteBookShareTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        NotesTestSupport.reset();
        ContactsTests.signIn();
    }

    @After
    public void signOut() {
        ContactsTests.signOut();
        // The friends list is static, so friends loaded here would otherwise still be there when
        // the next test's chooser starts.
        ContactManager.friends.clear();
    }

    @Test
    public void aNotebookIsSharedWithTheFriendsPickedAfterItsSharers() throws Exception {
        // Two friends are answered but only uid 42 is already a sharer, so the chooser starts with
        // one person selected; tapping uid 43 brings the result to the two persons asserted below.
        backend.answer("apis/friend/list", "{\"result\":1,\"data\":{\"list\":[{\"uid\":\"42\",\"name\":\"Wang Fang\"},"
                + "{\"uid\":\"43\",\"name\":\"Zhao Lei\"}]}}");
        backend.answer("apis/note/notebookSharers", "{\"result\":1,\"data\":{\"list\":[{\"uid\":\"42\",\"name\":\"Wang Fang\"}]}}");
        backend.answer("apis/note/updateNotebook", "{\"result\":1,\"data\":{\"notebook\":{\"version\":2}}}");
        NoteBook book = new NoteBook();
        book.cid = "nb1";
        book.name = "Physics";
        // The notebook is saved before the screen opens because the outcome of sharing is read
        // back from NoteBookDao by its cid.
        NoteBookDao.getInstance(RuntimeEnvironment.getApplication()).saveNoteBook(book);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteListResultActivity.class).putExtra("noteBook", book);
        NoteListResultActivity notes = Robolectric.buildActivity(NoteListResultActivity.class, intent).setup().get();
        NoteListFragment fragment = (NoteListFragment) notes.getSupportFragmentManager()
                .findFragmentById(com.elnoren.mobile.R.id.flContainer);

        // The toolbar's right action must start the chooser for a result, since the picks come
        // back to the note list through that request.
        fragment.toolbar.getRightAction().performClick();
        Intent opened = shadowOf(notes).getNextStartedActivityForResult().intent;
        assertEquals(SelPersonShareToActivity.class.getName(), opened.getComponent().getClassName());
        SelPersonShareToActivity chooser = Robolectric.buildActivity(SelPersonShareToActivity.class, opened).setup().get();
        // Waits until the friends fragment shows two rows, one for each answered friend.
        final PersonListPage page = ContactsTests.waitShownOf(chooser.friendsFragment, 2);
        // The existing sharer is selected asynchronously, so the test waits for it before tapping;
        // otherwise the tap could land before that selection exists.
        Backend.waitFor(() -> page.adapter.selected.size() == 1);
        // Row 1 is the second answered friend, uid 43, which joins uid 42 in the selection.
        ContactsTests.tap(page, 1);
        page.confirmButton.performClick();
        Intent picked = shadowOf(chooser).getResultIntent();
        ArrayList<ContactPersonInfo> persons = picked.getParcelableArrayListExtra("selectedItems");
        assertEquals(2, persons.size());

        // Delivering the picks to the note list starts the update; the wait ends when the stored
        // notebook's openedState reads 2.
        shadowOf(notes).receiveResult(opened, Activity.RESULT_OK, picked);
        Backend.waitFor(() -> NoteBookDao.getInstance(notes).getNoteBook("nb1").getOpenedState() == 2);
        assertEquals("The notebook is shared", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.standIn.posted.isEmpty());
    }

    /**
     * The answer lists Zhao before Wang, so the grouping test can show that the letters come out
     * as W then Z and do not follow the order of the answer.
     */
    private static final String SHARERS = "{\"result\":1,\"data\":{\"list\":[{\"uid\":\"43\",\"name\":\"Zhao Lei\"},"
            + "{\"uid\":\"42\",\"name\":\"Wang Fang\"}]}}";

    @Test
    public void aSharedNotebookListsItsSharersByLetterAndOneOpensTheirProfile() throws Exception {
        backend.answer("apis/note/notebookSharers", SHARERS);
        NoteBook book = new NoteBook();
        book.cid = "nb1";
        // The notebook starts with openedState 2, the value the first test reads after sharing, so
        // the list opens with its sharers view to click.
        book.openedState = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteListResultActivity.class).putExtra("noteBook", book);
        NoteListResultActivity notes = Robolectric.buildActivity(NoteListResultActivity.class, intent).setup().get();
        NoteListFragment fragment = (NoteListFragment) notes.getSupportFragmentManager()
                .findFragmentById(com.elnoren.mobile.R.id.flContainer);
        fragment.sharersView.performClick();
        Intent opened = shadowOf(notes).getNextStartedActivity();
        // The sharers screen receives the notebook under "notebookCid".
        assertEquals("nb1", opened.getStringExtra("notebookCid"));

        final NoteSharePersonListActivity activity = Robolectric.buildActivity(NoteSharePersonListActivity.class, opened).setup().get();
        Backend.waitFor(() -> activity.friendList.size() == 2);
        SelectablePersonAdapter adapter = (SelectablePersonAdapter) activity.personList.getExpandableListAdapter();
        assertEquals(Arrays.asList("W", "Z"), adapter.letters);
        // In the expandable list, flat position 0 is the "W" header and position 1 is its first
        // child, Wang Fang. The profile must therefore open for uid 42.
        activity.personList.performItemClick(null, 1, 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("42", profile.getStringExtra("uid"));
    }

    @Test
    public void choosingAmongSharersCountsThePicksAndBackHandsThemOver() throws Exception {
        backend.answer("apis/note/notebookSharers", SHARERS);
        ContactPersonInfo wang = new ContactPersonInfo();
        wang.setUid("42");
        // Choice mode starts with uid 42 already picked, so the button counts one pick before any
        // tap.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteSharePersonListActivity.class)
                .putExtra("notebookCid", "nb1").putExtra("choiceModel", true)
                .putParcelableArrayListExtra("selectedItems", new ArrayList<>(Arrays.asList(wang)));
        final NoteSharePersonListActivity activity = Robolectric.buildActivity(NoteSharePersonListActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.friendList.size() == 2);
        // The confirm button shows the number of picks in parentheses.
        assertEquals("确定(1)", activity.rightButton.getText().toString());

        SelectablePersonAdapter adapter = (SelectablePersonAdapter) activity.personList.getExpandableListAdapter();
        // Group 1, child 0 is Zhao Lei under "Z". The view is built so that the click has a real
        // row.
        android.view.View zhao = adapter.getChildView(1, 0, true, null, activity.personList);
        // The flat positions run W header 0, Wang 1, Z header 2, Zhao 3. Clicking position 3 adds
        // Zhao and the count becomes 2.
        activity.personList.performItemClick(zhao, 3, 0);
        assertEquals("确定(2)", activity.rightButton.getText().toString());
        // Going back hands the picks over with result code 11 instead of cancelling them.
        activity.onBackPressed();
        assertEquals(11, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedItems").size());
    }

    @Test
    public void sharersThatCannotBeLoadedAreSaidSo() throws Exception {
        // No answer is registered for the sharers api here, so loading is expected to fail with a
        // toast and leave friendList empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteSharePersonListActivity.class).putExtra("notebookCid", "nb1");
        NoteSharePersonListActivity activity = Robolectric.buildActivity(NoteSharePersonListActivity.class, intent).setup().get();
        // The failure arrives asynchronously, so the test waits for any toast before checking its
        // text.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("nothing stored"));
        assertTrue(activity.friendList.isEmpty());
    }
}
