/*
 * Checks that NoteManager uploads a locally edited note and syncs a notebook against canned server
 * answers, and what it stores afterwards. Each test starts from one signed-in account and a single
 * stored note at version 2 with edit status 1. The save helper starts saveNoteBook and blocks
 * until its callback delivers the result. Request bodies are checked through the Backend rule's
 * list of posted requests. The stored note and EditStatusManager are then read back to see what
 * the save left behind.
 */
package app.note.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.bean.AttVoice;
import com.elnoren.study.account.AccountManager;
import com.gartetor.to.TData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.chat.conversation.EditStatusManager;
import app.note.db.NoteBookDao;
import app.note.db.NoteDao;
import app.note.db.NotesTestSupport;
import app.note.event.NoteStatusEvent;
import lib.app.core.net.Backend;
import util.task.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class NoteManagerTest {
    /**
     * Fixed cid of the note each test saves; the stored note and its edit status are looked up by
     * this key.
     */
    private static final String CID = "aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee";

    /**
     * The answers registered with answer(path, json) are what the app receives for that path, and
     * standIn.posted holds what it sent, in order.
     */
    @Rule
    public Backend backend = new Backend();

    private Context context;

    @Before
    public void signInWithAnEditedNote() {
        NotesTestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        // The account JSON (uid u1, puid p1) is written with commit(), which is synchronous.
        // setPending(true) follows, so the account is taken from these preferences.
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
        Note note = new Note();
        note.setCid(CID);
        note.setTitle("Lab notes");
        note.setContent("Titration at 25C");
        // Version 2 is the local version the submit body must carry, and the version that must
        // survive a refused save.
        note.setVersion(2);
        note.setEditStatus(1);
        NoteDao.getInstance(context).saveNote(note);
    }

    @After
    public void signOut() {
        // Set again after the test so the next one re-reads its own account. Edit statuses are
        // cleared because EditStatusManager is a singleton kept across tests.
        AccountManager.getInstance().setPending(true);
        EditStatusManager.getInstance().clearAll();
    }

    /**
     * Runs saveNoteBook for CID and blocks until onPostExecute has run. The flag is a one-element
     * array so the anonymous callback can set it. The result is cast to TData, so a callback
     * passing another type fails here with ClassCastException.
     */
    private TData save() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        final boolean[] done = {false};
        NoteManager.getInstance(context).saveNoteBook(CID, new ResultCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onUpdateProgress(Object progress) {
            }

            @Override
            public void onPostExecute(Object object) {
                result.set(object);
                done[0] = true;
            }
        });
        Backend.waitFor(() -> done[0]);
        return (TData) result.get();
    }

    @Test
    public void savingSendsTheNoteAndKeepsTheServersVersion() throws Exception {
        // The server answers version 3 and an update time; both must replace the local values.
        backend.answer("apis/note/submit", "{\"result\":1,\"data\":{\"version\":3,\"updateTime\":1700000000000}}");

        assertEquals(1, save().getResult());
        String posted = backend.standIn.posted.get(0);
        // The body carries the local version 2, not the server's 3. It also carries the title
        // URL-encoded (space as %20), and notebookCid=0 because the note was stored without a
        // notebook.
        assertTrue(posted, posted.contains("cid=" + CID) && posted.contains("title=Lab%20notes")
                && posted.contains("version=2") && posted.contains("notebookCid=0"));
        Note stored = NoteDao.getInstance(context).getNote(CID);
        assertEquals(3, stored.getVersion());
        assertEquals(1700000000000L, stored.getUpdateTime());
        // -1 is the status left for the cid once the save succeeds.
        assertEquals(-1, EditStatusManager.getInstance().getStatus(CID));
    }

    @Test
    public void withoutAKeywordANoteWithNeitherTitleNorTextIsListedToo() {
        // A second note with only a cid: an empty keyword must list it next to the setup note,
        // giving 2.
        Note note = new Note();
        note.setCid("n2");
        NoteDao.getInstance(context).saveNote(note);
        assertEquals(2, NoteManager.getInstance(context).queryNotes("").size());
    }

    @Test
    public void aRefusedSaveReportsTheServersMessageAndMarksTheNoteFailed() throws Exception {
        // A refusal: result 0 with a message and no data.
        backend.answer("apis/note/submit", "{\"result\":0,\"errorMsg\":\"notebook is full\"}");

        TData result = save();
        assertEquals(0, result.getResult());
        assertEquals("notebook is full", result.getErrorMsg());
        // Status 2 marks the failure, and the stored version stays at 2 because no server version
        // came back.
        assertEquals(2, EditStatusManager.getInstance().getStatus(CID));
        assertEquals(2, NoteDao.getInstance(context).getNote(CID).getVersion());
    }

    /** Another screen moving the note to notebook b2, on top, while its upload has begun. */
    public static class MoveWhileUploading {
        /**
         * Uses EventBus's default posting thread, so the stored note is rewritten before the post
         * announcing status 0 returns to the uploader.
         */
        @Subscribe
        public void onEvent(NoteStatusEvent event) {
            // Only status 0 triggers the move; other statuses pass through untouched.
            if (event.getStatus() == 0) {
                NoteDao dao = NoteDao.getInstance(RuntimeEnvironment.getApplication());
                Note stored = dao.getNote(event.getCid());
                stored.setNotebookCid("b2");
                stored.setTop(1);
                dao.saveNote(stored);
            }
        }
    }

    @Test
    public void aNoteMovedWhileUploadingIsSentWithItsStoredNotebookAndTop() throws Exception {
        backend.answer("apis/note/submit", "{\"result\":1,\"data\":{\"version\":3}}");
        Note note = NoteDao.getInstance(context).getNote(CID);
        note.setNotebookCid("b1");
        // The note starts in notebook b1 with edit status 4; the mover later changes the stored
        // copy to b2 and top 1.
        note.setEditStatus(4);
        NoteDao.getInstance(context).saveNote(note);
        MoveWhileUploading mover = new MoveWhileUploading();
        // EventBus.getDefault() is process-wide, so the mover is unregistered in finally, even
        // when the save fails, to keep it out of later tests.
        EventBus.getDefault().register(mover);
        try {
            assertEquals(1, save().getResult());
        } finally {
            EventBus.getDefault().unregister(mover);
        }
        String posted = backend.standIn.posted.get(0);
        // b2 and top=1 in the body show that the upload reads the stored note after announcing
        // status 0, not the copy it held before.
        assertTrue(posted, posted.contains("notebookCid=b2") && posted.contains("top=1"));
    }

    @Test
    public void aVoiceRecordingIsUploadedFirstThenTheNoteWithIt() throws Exception {
        // The recording's upload returns objectId v9, and the submit that follows must carry that
        // id.
        backend.answer("apis/note/uploadVoice", "{\"result\":true,\"objectId\":\"v9\"}");
        backend.answer("apis/note/submit", "{\"result\":1,\"data\":{\"version\":3}}");
        File recording = new File(context.getCacheDir(), "r1.m4a");
        // The file only needs to exist with some content; its three bytes carry no meaning.
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        AttVoice voice = new AttVoice();
        voice.setLocal_Path(recording.getAbsolutePath());
        Attachment attachment = new Attachment();
        // Type 26 with an AttVoice holding a local path is the case that goes through uploadVoice
        // first.
        attachment.setAttachmentType(26);
        attachment.setAtt_voice(voice);
        ArrayList<Attachment> attachments = new ArrayList<>();
        attachments.add(attachment);
        Note note = NoteDao.getInstance(context).getNote(CID);
        note.setAttachment(attachments);
        NoteDao.getInstance(context).saveNote(note);

        save();
        // The test waits for both posts rather than assuming they were recorded when save()
        // returned, then checks their order.
        Backend.waitFor(() -> backend.standIn.posted.size() == 2);
        assertTrue(backend.standIn.posted.get(0).contains("apis/note/uploadVoice"));
        String submitted = backend.standIn.posted.get(1);
        assertTrue(submitted, submitted.contains("apis/note/submit") && submitted.contains("v9"));
        // The stored note is polled until version 3 lands; only then is the voice checked for v9
        // as objectId2.
        Backend.waitFor(() -> NoteDao.getInstance(context).getNote(CID).getVersion() == 3);
        assertEquals("v9", NoteDao.getInstance(context).getNote(CID).getAttachment().get(0).getAtt_voice().getObjectId2());
    }

    @Test
    public void aVoiceAttachmentWithoutItsRecordingIsSentAsItIs() throws Exception {
        // Only submit is answered: a type 26 attachment with no AttVoice must still save.
        backend.answer("apis/note/submit", "{\"result\":1,\"data\":{\"version\":3}}");
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(26);
        ArrayList<Attachment> attachments = new ArrayList<>();
        attachments.add(attachment);
        Note note = NoteDao.getInstance(context).getNote(CID);
        note.setAttachment(attachments);
        NoteDao.getInstance(context).saveNote(note);

        assertEquals(1, save().getResult());
    }

    @Test
    public void syncingANotebookKeepsTheServersVersion() throws Exception {
        backend.answer("apis/note/updateNotebook", "{\"result\":1,\"data\":{\"notebook\":{\"version\":7,\"updateTime\":5}}}");
        // The notebook is built from JSON with Gson at version 6 and edit status 1, then stored
        // for syncNoteBook to find by cid b1.
        NoteBook book = new com.google.gson.Gson().fromJson("{\"cid\":\"b1\",\"name\":\"Physics\",\"version\":6,\"editStatus\":1}", NoteBook.class);
        NoteBookDao.getInstance(context).saveNoteBook(book);
        final boolean[] done = {false};
        // The callback's value is ignored; the flag only tells the test the sync has finished.
        NoteManager.getInstance(context).syncNoteBook("b1", new ResultCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onUpdateProgress(Object progress) {
            }

            @Override
            public void onPostExecute(Object object) {
                done[0] = true;
            }
        });

        Backend.waitFor(() -> done[0]);
        // Version 7 comes from data.notebook in the answer and replaces the stored 6.
        assertEquals(7, NoteBookDao.getInstance(context).getNoteBook("b1").getVersion());
    }
}
