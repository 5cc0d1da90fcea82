/*
 * Each test sets up Backend answers, shared preferences, the clipboard or rows in NoteDbHelper,
 * then starts a screen or UploadService. It then checks the stored notes, the started service
 * intent, the WebView's last loaded URL or the request written to posted.txt. The web note editor
 * and the app talk through AndroidJsBridge: the app loads javascript: URLs into the WebView, and
 * the page answers through postNotification. The tests call postNotification directly and then
 * idle the main looper. The upload tests call onHandleIntent on a set-up service themselves and
 * wait on the database, and savePictureNote builds the note, picture file and upload task they
 * share.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selnevio.core.views.pullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.UploadTask;
import com.selnevio.recordereditor.service.UploadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.lib.notes.data.NoteRepository;
import base.common.recorder.RecorderPaths;
import lib.app.core.net.Backend;
import lib.shared.editor.db.NoteDbHelper;

/** The recorder's note list, the web note editor's save and empty-note check, and the upload. */
@RunWith(RobolectricTestRunner.class)
public class RecorderNotesTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void noteListShowsTheServersNotes() throws Exception {
        backend.answer("newnote/notelist", "{\"statu\":true,\"data\":["
                + "{\"noteId\":\"n1\",\"title\":\"Lab notes\",\"noteType\":\"1\",\"statu\":2},"
                + "{\"noteId\":\"n2\",\"title\":\"Lecture 3\",\"noteType\":\"2\",\"statu\":2}]}");
        final NoteListActivity activity = Robolectric.buildActivity(NoteListActivity.class,
                new Intent().putExtra("userId", "u1").putExtra("userName", "Ann")).setup().get();
        final android.support.v7.widget.RecyclerView rows =
                ((PullToRefreshRecyclerView) activity.findViewById(R.id.note_list)).getRecyclerView();
        // Two rows appear once the reply is bound, in the order the server sent them.
        Backend.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Lab notes", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.note_item_title)).getText().toString());
        assertEquals("Lecture 3", ((android.widget.TextView) rows.getChildAt(1).findViewById(R.id.note_item_title)).getText().toString());
    }

    @Test
    public void noteListGoesOnToAskForTheMicrophoneAfterTheOverlaySettings() throws Exception {
        backend.answer("newnote/notelist", "{\"statu\":true,\"data\":[]}");
        final NoteListActivity activity = Robolectric.buildActivity(NoteListActivity.class,
                new Intent().putExtra("userId", "u1").putExtra("userName", "Ann")).setup().get();
        // An empty list reply is enough here. The wait ends once the screen asks for a permission,
        // which must be the microphone.
        Backend.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(android.Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void noteListWithoutItsUserClosesAndKeepsTheStoredUser() {
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        // commit writes synchronously, so the stored user is in place before the screen starts.
        prefs.edit().putString("login_user_id", "u1").commit();
        NoteListActivity activity = Robolectric.buildActivity(NoteListActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("u1", prefs.getString("login_user_id", ""));
    }

    @Test
    public void noteDetailShowsTheNoteFromTheServer() throws Exception {
        // The content field is itself a JSON string holding the HTML body, hence the escaped
        // quotes.
        backend.answer("newnote/getnote", "{\"statu\":true,\"data\":{\"noteId\":\"n1\",\"title\":\"Lab notes\","
                + "\"noteType\":\"1\",\"username\":\"Ann\",\"readnum\":3,\"statu\":2,"
                + "\"content\":\"{\\\"content\\\":\\\"<p>pH 7</p>\\\"}\"}}");
        final NoteDetailActivity activity = Robolectric.buildActivity(NoteDetailActivity.class, new Intent()
                .putExtra("noteId", "n1").putExtra("noteType", "1").putExtra("writer", "u1")).setup().get();
        final android.widget.TextView title = activity.findViewById(R.id.title_tv);
        // The wait is on the title text, which changes when the reply is shown.
        Backend.waitFor(() -> "Lab notes".equals(title.getText().toString()));
        assertEquals("Ann", ((android.widget.TextView) activity.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void newNoteIsKeptAndHandedToTheUploadService() {
        NewNoteActivity activity = Robolectric.buildActivity(NewNoteActivity.class,
                new Intent().putExtra("noteType", "1")).setup().get();
        activity.findViewById(R.id.save_btn).performClick();
        // After save, the page's reply goes through the bridge as the page would send it: title,
        // abstract, HTML content and the plain-text flag.
        activity.new AndroidJsBridge().postNotification("WEB_CLIENT_TO_APP",
                "{\"data\":{\"title\":\"Lab\",\"abstracttext\":\"pH 7\",\"content\":\"<p>pH 7</p>\",\"isplaintext\":\"1\"}}");
        // Idling the main looper lets the bridge's work complete before the database and the
        // started services are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<NoteInfo> notes = new NoteDbHelper(activity).getNoteInfos();
        assertEquals(1, notes.size());
        assertEquals("Lab", notes.get(0).getTitle());
        assertEquals("1", notes.get(0).getNoteType());
        // The note type comes from the noteType extra. A new note's id starts with voice_ until
        // the server gives it one, as the upload test below shows.
        assertTrue(notes.get(0).getNoteId().startsWith("voice_"));
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.ACTION_SAVE_DATA, upload.getAction());
        // The upload intent names the same local id that was stored.
        assertEquals(notes.get(0).getNoteId(), upload.getStringExtra(UploadService.EXTRA_NOTE_ID));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void leavingAnEmptyNoteClosesWithoutKeepingIt() {
        NewNoteActivity activity = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
        activity.findViewById(R.id.top_menu_back).performClick();
        // A title of only spaces and an empty abstract count as an empty note: nothing is stored
        // and no service starts, yet the result is still RESULT_OK.
        activity.new AndroidJsBridge().postNotification("WEB_CLIENT_TO_APP",
                "{\"data\":{\"title\":\"  \",\"abstracttext\":\"\"}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(new NoteDbHelper(activity).getNoteInfos().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void newNotePageSaysReadyAndANoteWithATitleAsksBeforeLeaving() throws Exception {
        NewNoteActivity activity = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
        android.webkit.WebView web = activity.findViewById(R.id.webview);
        // The editor page is a local asset, and opening it below shows that the asset is packaged.
        assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
        // The views above the page leave it room on the screen.
        android.view.ViewGroup screen = (android.view.ViewGroup) web.getParent();
        assertTrue(screen.getChildAt(screen.indexOfChild(web) - 1).getBottom() < screen.getHeight());
        activity.getAssets().open("www/index.html").close();

        // The page signals it is ready by navigating to a jsbridge URL, and the client answers by
        // telling the page it runs on android.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://NotificationReady");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:jsBridge.setDevice('android')", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.top_menu_back).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back first asks the page for its content rather than closing.
        assertEquals("javascript:jsBridge.getContent()", shadowOf(web).getLastLoadedUrl());
        ((NewNoteActivity.AndroidJsBridge) shadowOf(web).getJavascriptInterface("androidjsbridge")).postNotification(
                "WEB_CLIENT_TO_APP", "{\"fun\":\"WEB_CLIENT_TO_APP\",\"data\":{\"title\":\"Lab\",\"abstracttext\":\"\"}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // With a title of Lab the note is not empty, so the exit dialog shows and the screen stays
        // open, unlike the empty note above.
        assertTrue(activity.exitDialog.isShowing());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void pasteBeforeAnyCopyInsertsTheClipboardText() {
        ((android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("", "pH 7"));
        NewNoteActivity activity = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
        // Nothing has been copied inside the editor yet, so paste inserts the system clipboard's
        // text into the page, quoted.
        activity.findViewById(R.id.paste_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:jsBridge.insertPaste(\"pH 7\")",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void uploadServiceSendsTheSavedNote() throws Exception {
        backend.answer("newnote/savenote", "{\"statu\":true,\"data\":\"srv-1\"}");
        Context context = RuntimeEnvironment.getApplication();
        NoteInfo note = new NoteInfo();
        note.setNoteId("voice_1");
        note.setNoteType("1");
        note.setTitle("Lab");
        note.setAbstractText("pH 7");
        note.setContent("{\"content\":\"<p>pH 7</p>\",\"isplaintext\":\"1\",\"isvideo\":\"0\",\"isfile\":\"0\","
                + "\"ispic\":\"0\",\"isaudio\":\"0\",\"isnote\":\"0\"}");
        note.setStatu(1);
        final NoteDbHelper db = new NoteDbHelper(context);
        db.saveNoteInfo(note);

        UploadService service = Robolectric.setupService(UploadService.class);
        // onHandleIntent is called directly on the set-up service, so the test does not wait for
        // the system to start it.
        service.onHandleIntent(new Intent(context, UploadService.class)
                .setAction(UploadService.ACTION_SAVE_DATA).putExtra(UploadService.EXTRA_NOTE_ID, "voice_1"));
        // Success is awaited through the database: the note appears under the server's id srv-1
        // from the reply.
        Backend.waitFor(() -> db.getNoteInfo("srv-1") != null);

        // posted.txt under the Backend root holds the raw request, with the method line first.
        String posted = new String(Files.readAllBytes(new File(backend.getRoot(), "posted.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(posted, posted.startsWith("POST") && posted.contains("/newnote/savenote"));
        assertTrue(posted, posted.contains("\"title\":\"Lab\"") && posted.contains("\"noteid\":\"voice_1\""));
        // The note is moved, not copied: the local id voice_1 is gone and srv-1 is present.
        assertNull(db.getNoteInfo("voice_1"));
        assertNotNull(db.getNoteInfo("srv-1"));
    }

    @Test
    public void anUploadedPictureJoinsTheNotesPreview() throws Exception {
        backend.answer("file-apis/upload", "{\"status\":\"success\",\"objectid\":\"o2\"}");
        Context context = RuntimeEnvironment.getApplication();
        final NoteDbHelper db = new NoteDbHelper(context);
        // Item i1 already has a download URL for o1, while i2 has none and gets an upload task
        // with status 0.
        File picture = savePictureNote(db, "voice_2", "{\"noteObjects\":[{\"id\":\"i1\",\"fileType\":\"IMAGE\",\"fileUrl\":\"http://files.example/download/o1\"},"
                + "{\"id\":\"i2\",\"fileType\":\"IMAGE\"}]}", "i2", 0);

        UploadService.startFileUpload(context, "voice_2", "i2", picture.getPath());
        // startFileUpload puts a service intent on the shadow application, and the test takes that
        // intent and handles it on a set-up service.
        Robolectric.setupService(UploadService.class).onHandleIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Backend.waitFor(() -> db.getUploadTasks("voice_2").isEmpty());

        String preview = db.getNoteInfo("voice_2").getObjectvalue();
        // The preview in objectvalue lists both pictures: o1 from the earlier URL and o2 from this
        // upload's reply.
        assertTrue(preview, preview.contains("download/o1") && preview.contains("download/o2"));
    }

    @Test
    public void aSyncedPictureGetsItsAddressInTheNote() throws Exception {
        backend.answer("file-apis/upload", "{\"status\":\"success\",\"objectid\":\"o3\"}");
        Context context = RuntimeEnvironment.getApplication();
        final NoteDbHelper db = new NoteDbHelper(context);
        // Here the task has status 2. The sync path, rather than a file upload, must still upload
        // the picture and write its download address into the note's content.
        savePictureNote(db, "voice_3", "{\"noteObjects\":[{\"id\":\"i3\",\"fileType\":\"IMAGE\"}]}", "i3", 2);

        UploadService.startNoteSync(context, "voice_3");
        Robolectric.setupService(UploadService.class).onHandleIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Backend.waitFor(() -> db.getNoteInfo("voice_3").getContent().contains("download/o3"));
    }

    @Test
    public void deletingANoteKeepsTheRecordingsOfANoteWhoseIdStartsWithIts() throws Exception {
        File own = new File(RecorderPaths.getAudioDir(), "n1_1.m4a");
        File other = new File(RecorderPaths.getAudioDir(), "n12_1.m4a");
        Files.write(own.toPath(), new byte[]{1});
        Files.write(other.toPath(), new byte[]{1});
        new NoteRepository(RuntimeEnvironment.getApplication()).deleteNoteFiles("n1");
        // Deleting n1 removes n1_1.m4a but not n12_1.m4a, even though that name also begins with
        // n1. Matching a recording to its note therefore has to rest on more than the bare id
        // prefix.
        assertTrue(!own.exists() && other.exists());
    }

    /** Saves picture note noteId with its content, the picture itemId in the cache folder and its upload task in the status given. */
    private static File savePictureNote(NoteDbHelper db, String noteId, String content, String itemId, int uploadStatus) throws Exception {
        NoteInfo note = new NoteInfo();
        note.setNoteId(noteId);
        note.setNoteType("2");
        note.setContent(content);
        db.saveNoteInfo(note);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), itemId + ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        UploadTask task = new UploadTask();
        task.setNoteId(noteId);
        task.setItemId(itemId);
        task.setLocalFilePath(picture.getPath());
        // The upload status comes from the caller: 0 in the file upload test and 2 in the sync
        // test.
        task.setStatu(uploadStatus);
        db.addUploadTask(task);
        return picture;
    }
}
