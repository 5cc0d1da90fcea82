/*
 * Checks the note list's first sync against canned answers for note versions, note bodies and
 * notebooks, then opens a synced note from its row. Setup clears note storage, writes a signed-in
 * account (uid u1) to the "account" preferences and calls AccountManager.setPending(true).
 * Teardown calls setPending(true) again so the next test starts from the same account state.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.note.widget.NewNoteItem;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.note.db.NoteDao;
import app.note.db.NotesTestSupport;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class NoteListResultActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        NotesTestSupport.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\",\"name\":\"Lin\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void syncsTheNotesFromTheServerAndOpensOneInTheNoteScreen() throws Exception {
        String cid = "11111111-2222-3333-4444-555555555555";
        // The versions answer names one note at version 3. The list then has to ask for that cid's
        // body, which is why the first recorded post must contain noteCids= with the cid.
        backend.answer("apis/note/versions", "{\"result\":1,\"data\":{\"list\":[{\"noteCid\":\"" + cid
                + "\",\"version\":3}],\"pageCount\":1,\"lastUpdateTime\":1700000000000}}");
        backend.answer("apis/note/notes", "{\"result\":1,\"data\":{\"list\":[{\"cid\":\"" + cid
                + "\",\"title\":\"Physics lecture 3\",\"content\":\"Newton's laws\",\"version\":3}]}}");
        // The notebooks request is answered with an empty list so that this part of the sync also
        // gets a reply.
        backend.answer("apis/note/notebooks", "{\"result\":1,\"data\":{\"list\":[]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteListResultActivity.class);
        NoteListResultActivity activity = Robolectric.buildActivity(NoteListResultActivity.class, intent).setup().get();
        final NoteListFragment fragment = (NoteListFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.elnoren.mobile.R.id.flContainer);

        // The sync finishes off the test thread, so the test waits until the fragment holds the
        // one note.
        Backend.waitFor(() -> fragment.notes.size() == 1);
        // The stored version must match the versions answer, 3.
        assertEquals(3, NoteDao.getInstance(activity).getNote(cid).getVersion());
        assertEquals(true, backend.standIn.posted.get(0).contains("noteCids=" + cid));
        // Row 0 is built through the adapter so the title can be checked and the click gets a real
        // view.
        NewNoteItem row = (NewNoteItem) fragment.adapter.getView(0, null, fragment.listView);
        assertEquals("Physics lecture 3", row.titleView.getText().toString());

        fragment.listView.performItemClick(row, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowNoteActivity.class.getName(), opened.getComponent().getClassName());
        // The note screen receives the note's cid under "noteId".
        assertEquals(cid, opened.getStringExtra("noteId"));
    }
}
