/*
 * Binds NewNoteItem rows and follows the clicks on the notebook name, the read count and the
 * creator. Each click starts a screen that the test opens in turn and lets load from stored data
 * or from canned answers. A row is bound either to a Note saved through NoteDao and read back, or
 * to a NoteInfo parsed with Gson. Setup clears note storage and signs in u1 (puid p1), and
 * teardown calls setPending(true) again. The last test counts the attachment views for a note that
 * has both a saved attachment and a pending one.
 */
package com.elnoren.mobile.note.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import app.note.db.NoteBookDao;
import app.note.db.NoteDao;
import app.note.db.NotesTestSupport;
import lib.app.core.net.Backend;
import shared.app.main.note.ui.NoteBookActivity;
import shared.app.main.note.ui.ReadPersonActivity;

/** The screens a note row opens: its notebook, its readers and its creator's profile. */
@RunWith(RobolectricTestRunner.class)
public class NewNoteItemScreensTest {
    @Rule
    public Backend backend = new Backend();

    private Context context;

    @Before
    public void signIn() {
        NotesTestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\",\"name\":\"Lin\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void theNotebookNameOpensTheNotebooksNotes() throws Exception {
        NoteBook book = new Gson().fromJson("{\"cid\":\"b1\",\"name\":\"Physics\"}", NoteBook.class);
        NoteBookDao.getInstance(context).saveNoteBook(book);
        // Only c1 belongs to b1; c2 has an empty notebook cid. The notebook's list should
        // therefore hold only Optics.
        for (String[] n : new String[][]{{"c1", "b1", "Optics"}, {"c2", "", "History"}}) {
            Note note = new Note();
            note.setCid(n[0]);
            note.setNotebookCid(n[1]);
            note.setTitle(n[2]);
            NoteDao.getInstance(context).saveNote(note);
        }
        // A plain Activity is enough to host the row.
        NewNoteItem row = new NewNoteItem(Robolectric.setupActivity(android.app.Activity.class));
        row.bindNote(NoteDao.getInstance(context).getNote("c1"), true);
        // Binding reads the notebook's name from the stored notebook b1.
        assertEquals("Physics", row.noteBookView.getText().toString());

        row.noteBookView.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoteBookActivity.class.getName(), opened.getComponent().getClassName());
        NoteBookActivity activity = Robolectric.buildActivity(NoteBookActivity.class, opened).setup().get();
        final NoteListFragment list = (NoteListFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.elnoren.mobile.R.id.flContainer);
        // The notebook screen loads its notes asynchronously, so the test waits for one.
        Backend.waitFor(() -> list.notes.size() == 1);
        assertEquals("Optics", list.notes.get(0).getTitle());
        // The toolbar title is the notebook's name.
        assertEquals("Physics", list.toolbar.getTitleView().getText().toString());
    }

    @Test
    public void theReadCountOpensTheReaders() throws Exception {
        // Two readers are answered, matching readPersonCount 2 in the bound note. The title shows
        // that count in parentheses.
        backend.answer("apis/note/readers", "{\"result\":1,\"data\":{\"list\":[{\"name\":\"Zhao\"},{\"name\":\"Qian\"}]}}");
        NoteInfo note = new Gson().fromJson("{\"cid\":\"n1\",\"title\":\"Plan\",\"createrPuid\":\"p1\",\"readPersonCount\":2}", NoteInfo.class);
        NewNoteItem row = new NewNoteItem(Robolectric.setupActivity(android.app.Activity.class));
        row.bindNote(note, false);

        row.readCountView.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadPersonActivity.class.getName(), opened.getComponent().getClassName());
        final ReadPersonActivity readers = Robolectric.buildActivity(ReadPersonActivity.class, opened).setup().get();
        Backend.waitFor(() -> readers.readers.size() == 2);
        assertEquals("Readers (2)", readers.toolbar.getTitleView().getText().toString());
    }

    @Test
    public void theCreatorOpensTheirProfile() throws Exception {
        // The profile's unit line is filled from schoolname in this answer.
        backend.answer("apis/user/info", "{\"result\":1,\"data\":{\"name\":\"Zhao Lei\",\"schoolname\":\"North High\"}}");
        NoteInfo note = new Gson().fromJson("{\"cid\":\"n1\",\"createrName\":\"Zhao Lei\",\"createrPuid\":\"42\"}", NoteInfo.class);
        NewNoteItem row = new NewNoteItem(Robolectric.setupActivity(android.app.Activity.class));
        row.bindNote(note, false);

        row.creatorView.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The creator's puid, 42, goes to the profile screen under "puid".
        assertEquals("42", opened.getStringExtra("puid"));
        ActivityController<LoginInfoActivity> controller = Robolectric.buildActivity(LoginInfoActivity.class, opened).setup();
        final LoginInfoActivity profile = controller.get();
        // The name view fills once the info answer arrives; only after that is the unit checked.
        Backend.waitFor(() -> profile.nameView.length() > 0);
        assertEquals("North High", profile.unitView.getText().toString());
    }

    @Test
    public void aPendingAttachmentBesideAnImageShowsOnce() throws Exception {
        Note note = new Note();
        note.setCid("c1");
        // One attachment is saved on the note and a second, pending one is given as JSON in
        // tempAttachment_str. Each should add one child to attachmentLayout, two in all.
        note.setAttachment(new ArrayList<>(Collections.singletonList(new Gson().fromJson("{\"attachmentType\":29}", Attachment.class))));
        note.setTempAttachment_str("{\"attachmentType\":1}");
        NewNoteItem row = new NewNoteItem(Robolectric.setupActivity(android.app.Activity.class));
        row.bindNote(note, false);
        assertEquals(2, row.attachmentLayout.getChildCount());
    }
}
