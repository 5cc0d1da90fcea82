/*
 * Drives each screen through Robolectric and the Backend rule, answering the request paths a test
 * needs and reading what the app posted from backend.standIn.posted. Timed behaviour, such as the
 * sync countdown, the recording clock and double-tap detection, is advanced with the main looper's
 * idleFor, while network work is awaited with Backend.waitFor. The newNote helper binds a
 * RecorderService created by the test and lets it record for five seconds, so the editor tests
 * share one starting state. The openEntryScreen helper grants a fixed set of permissions, plus any
 * the test adds, before starting the entry screen.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.service.RecorderService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import lib.app.core.net.Backend;
import lib.app.core.net.HttpClient;
import lib.shared.editor.db.NoteDbHelper;

/** A recorded note kept by the editor and its entry screen, a note's comments, the folder detail, the web page screen and the synced drawing board. */
@RunWith(RobolectricTestRunner.class)
public class RecorderEditorScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aHighlightWhilePlayingIsCountedAndPostedAsAPraise() throws Exception {
        backend.answer("newnote/addrecordnotepraise", "{\"statu\":true}");
        final CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, new Intent()
                .putExtra("viewMode", true).putExtra("noteId", "n1").putExtra("currentTime", "00:01:00")
                .putExtra("noteTitle", "Lab")).setup().get();
        activity.findViewById(R.id.comment_bz_btn).performClick();

        // The click is counted on screen at once, before any reply; the request it sends is
        // checked separately below.
        assertEquals("1", ((TextView) activity.findViewById(R.id.export_num)).getText().toString());
        Backend.waitFor(() -> backend.standIn.posted.stream().anyMatch(p -> p.contains("addrecordnotepraise")));
        // operatetime is the currentTime extra in milliseconds: 00:01:00 is one minute, so 60000.
        String posted = backend.standIn.posted.stream().filter(p -> p.contains("addrecordnotepraise")).findFirst().get();
        assertTrue(posted, posted.contains("noteid=n1") && posted.contains("operatetype=3")
                && posted.contains("operatetime=60000"));
    }

    @Test
    public void aCommentThatFailsToPostStillClosesTheScreen() throws Exception {
        // No answer is set for the comment path here, yet after the submit the screen must still
        // finish and take down its loading dialog.
        final CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, new Intent()
                .putExtra("noteId", "n1").putExtra("currentTime", "00:01:00")).setup().get();
        ((TextView) activity.findViewById(R.id.add_comment_et)).setText("Good point");
        activity.findViewById(R.id.top_submit_btn).performClick();

        Backend.waitFor(() -> activity.isFinishing());
        assertTrue(!activity.loadingDialog.isShowing());
    }

    @Test
    public void folderDetailListsTheFoldersFiles() throws Exception {
        backend.answer("disk/api/getDirAndFiles", "{\"result\":true,\"data\":["
                + "{\"name\":\"Week 1\",\"resid\":\"f2\",\"isfile\":false},"
                + "{\"name\":\"slides.pdf\",\"suffix\":\"pdf\",\"resid\":\"r3\",\"preview\":\"http://notes.example/p/r3\",\"isfile\":true}]}");
        VoiceNoteItem item = new VoiceNoteItem();
        item.setFileName("Course files");
        item.setResId("f1");
        // The item travels as a Serializable extra, and its file name is what the screen shows as
        // its title.
        final FolderDetailActivity activity = Robolectric.buildActivity(FolderDetailActivity.class,
                new Intent().putExtra("item", (java.io.Serializable) item)).setup().get();

        assertEquals("Course files", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        Backend.waitFor(() -> activity.resourceList.size() == 2);
        // The reply's first entry has isfile false, so it is listed as a folder; the second keeps
        // its name slides.pdf.
        assertTrue(activity.resourceList.get(0).isFolder());
        assertEquals("slides.pdf", activity.resourceList.get(1).getName());
    }

    @Test
    public void webPageShowsItsTitleAndLoadsItsAddress() {
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, new Intent()
                .putExtra("url", "http://notes.example/p/r3").putExtra("title", "slides.pdf")).setup().get();

        assertEquals("slides.pdf", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        WebView web = activity.findViewById(R.id.webview);
        // The shadow records the last URL handed to the WebView, which shows that the url extra
        // was loaded unchanged.
        assertEquals("http://notes.example/p/r3", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webPageKeepsTheSignedInUserForTheNotesPagesAlone() {
        WebPageActivity other = Robolectric.buildActivity(WebPageActivity.class, new Intent()
                .putExtra("url", "https://other.example/a")).setup().get();
        // The interface is called straight from the test, as the page would call it. For a page
        // outside notes.example nothing new is loaded, so the last URL is still the page's own.
        other.new UserInfoJsInterface().getUserInfo("");
        assertEquals("https://other.example/a", shadowOf((WebView) other.findViewById(R.id.webview)).getLastLoadedUrl());

        WebPageActivity notes = Robolectric.buildActivity(WebPageActivity.class, new Intent()
                .putExtra("url", "http://notes.example/p/r3")).setup().get();
        notes.new UserInfoJsInterface().getUserInfo("");
        // For the notes page, the same call loads the prepareUserInfo script into the WebView.
        assertEquals("javascript:prepareUserInfo();", shadowOf((WebView) notes.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theSyncedBoardStartsItsClassNoteAfterTheCountdown() throws Exception {
        backend.answer("newnote/createsyncnote", "{\"statu\":true,\"data\":{\"createtime\":1}}");
        final SyncDrawBoardActivity activity = Robolectric.buildActivity(SyncDrawBoardActivity.class).setup().get();
        // Four seconds of clock take the board past its countdown, after which the sync code
        // exists and the create request goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        String code = activity.presenter.getSyncCode();
        // The sync code must be exactly six digits, and that same code must appear in the posted
        // create request.
        assertTrue(code, code != null && code.matches("\\d{6}"));
        Backend.waitFor(() -> backend.standIn.posted.stream().anyMatch(p -> p.contains("createsyncnote")));
        String posted = backend.standIn.posted.stream().filter(p -> p.contains("createsyncnote")).findFirst().get();
        assertTrue(posted, posted.contains("synccode=" + code));
    }

    @Test
    public void theSavedBoardKeepsTheTimeOfTheSyncStillRunning() throws Exception {
        backend.answer("newnote/createsyncnote", "{\"statu\":true,\"data\":{\"createtime\":1}}");
        SyncDrawBoardActivity activity = Robolectric.buildActivity(SyncDrawBoardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Waiting until no OkHttp call is running lets the create reply arrive before the clock
        // moves on, so the thirty seconds below count as sync time.
        Backend.waitFor(() -> HttpClient.okHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        activity.findViewById(R.id.top_menu_back).performClick();
        // Back opens the exit dialog, and its small save button keeps the board as a note in the
        // local database.
        activity.exitDialog.findViewById(R.id.ll_small_save).performClick();

        NoteInfo note = new NoteDbHelper(activity).getNoteInfos().get(0);
        long recordTime = JSON.parseObject(note.getContent()).getLongValue("recordTime");
        // recordTime is in milliseconds here: 30 seconds idled after the start give at least
        // 30000.
        assertTrue(String.valueOf(recordTime), recordTime >= 30000L);
    }

    @Test
    public void theEditorKeepsTheTitleTextAndRecordingInTheSavedNote() throws Exception {
        RecorderService service = Robolectric.setupService(RecorderService.class);
        RecorderEditorActivity activity = newNote(service);
        // newNote has already run five seconds of clock, so the bound service is recording by now.
        assertEquals(RecorderService.Status.STATUS_START, service.getStatus());

        // The list shows the title, the first time divider and a text row; the title and text are typed in.
        android.support.v7.widget.RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertEquals(3, rows.getChildCount());
        assertEquals("00:00:00", ((TextView) rows.getChildAt(1).findViewById(R.id.voice_item_text)).getText().toString());
        ((TextView) rows.getChildAt(0).findViewById(R.id.voice_item_edit)).setText("Lab");
        ((TextView) rows.getChildAt(2).findViewById(R.id.voice_item_edit)).setText("pH 7");
        activity.findViewById(R.id.top_menu_save).performClick();

        NoteInfo note = new NoteDbHelper(activity).getNoteInfo(activity.noteId);
        assertEquals("Lab", note.getTitle());
        assertEquals("pH 7", note.getAbstractText());
        assertEquals(0, note.getStatu());
        JSONObject content = JSON.parseObject(note.getContent());
        // The recordTime of 5 matches the five seconds newNote idled, and the text typed into the
        // row must appear among noteObjects.
        assertEquals(5L, content.getLongValue("recordTime"));
        assertTrue(content.toJSONString(), content.getString("noteObjects").contains("pH 7"));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("needCombine", false));
    }

    @Test
    public void enterInTheTitleAddsATextRowAndDelInAnEmptyTextRowRemovesIt() {
        RecorderEditorActivity activity = newNote(Robolectric.setupService(RecorderService.class));
        android.support.v7.widget.RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Enter in the title's edit field inserts a text row right after the title. This pushes
        // the divider to index 2 and the row count from 3 to 4.
        rows.getChildAt(0).findViewById(R.id.voice_item_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Idling lets anything the key handler queued on the main looper run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VoiceNoteItem.Type.TEXT, activity.noteItems.get(1).getFileType());
        assertEquals(4, rows.getChildCount());

        // Del in the new, still empty text row at index 1 removes it, leaving 3 items with the
        // divider back at index 1.
        rows.getChildAt(1).findViewById(R.id.voice_item_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.noteItems.size());
        assertEquals(VoiceNoteItem.Type.DIVIDER, activity.noteItems.get(1).getFileType());
    }

    @Test
    public void thePauseButtonPausesTheRecordingAndOffersToGoOn() {
        RecorderService service = Robolectric.setupService(RecorderService.class);
        RecorderEditorActivity activity = newNote(service);
        activity.findViewById(R.id.pause_recored).performClick();
        // isPaused is static and so outlives this test, which is why it is put back to false here.
        // The pause itself is checked below through the service's status.
        RecorderService.isPaused = false;

        assertEquals(RecorderService.Status.STATUS_PAUSE, service.getStatus());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.start_recored).getVisibility());
        assertEquals(activity.getString(R.string.recorder_pause_already), ((TextView) activity.findViewById(R.id.state_statu)).getText().toString());
    }

    @Test
    public void eachDoubleTapOnTheGestureAreaAddsAKeyPoint() {
        RecorderEditorActivity activity = newNote(Robolectric.setupService(RecorderService.class));
        android.view.View area = activity.findViewById(R.id.gesture_area);
        // Each burst is two quick taps at the same point, making a double tap. The 500 ms idle
        // lets queued work run, after which the key point count must equal the burst number, 1
        // then 2.
        for (long burst = 1; burst <= 2; burst++) {
            for (int tap = 0; tap < 2; tap++) {
                // Both events of a tap share one time from uptimeMillis, so down and up make an
                // instant tap.
                long t = android.os.SystemClock.uptimeMillis();
                area.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
                area.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(burst, activity.noteItems.stream().filter(i -> i.getFileType() == VoiceNoteItem.Type.KEYPOINT).count());
        }
    }

    @Test
    public void theEntryScreenRoutesOnceTheMicrophoneAskedForIsAllowed() {
        TransitionActivity activity = openEntryScreen(true);
        // Without the microphone granted, the screen stays open while it asks for it.
        assertTrue(!activity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The permission is granted on the application before the result is delivered, so any
        // check the callback makes agrees with the granted result; the screen then finishes.
        activity.onRequestPermissionsResult(10000, new String[]{android.Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEntryScreenRoutesOnReturnFromTheOverlaySettings() {
        TransitionActivity activity = openEntryScreen(false, android.Manifest.permission.RECORD_AUDIO);
        // With overlays not allowed, the screen starts the overlay settings for a result, and that
        // started intent is taken here to answer later.
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();

        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        assertTrue(settings.requestCode >= 0); // only a screen started for a result answers
        // Overlays are now allowed and the settings screen returns cancelled. The screen still
        // routes and finishes, so the result code alone does not hold it back.
        shadowOf(activity).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /** Opens the entry screen of class c1 with the overlay allowed or not, and every other permission but the microphone, unless given. */
    private static TransitionActivity openEntryScreen(boolean overlayAllowed, String... alsoGranted) {
        // The overlay setting lives in the shadow settings, not in one activity, so it is set
        // before each entry screen is built.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(overlayAllowed);
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(TransitionActivity.storagePermissions);
        shadowOf(app).grantPermissions(TransitionActivity.locationPermissions);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE);
        // Passing RECORD_AUDIO through alsoGranted is what lets a test skip the microphone
        // request.
        shadowOf(app).grantPermissions(alsoGranted);
        return Robolectric.buildActivity(TransitionActivity.class, new Intent()
                .putExtra("classId", "c1").putExtra("personId", "p1")).setup().get();
    }

    /** A new note in the editor, recording for five seconds on the bound service. */
    private static RecorderEditorActivity newNote(RecorderService service) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Binding to RecorderService by component name hands back this service's own binder, so
        // the editor drives the same instance the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecorderService.class), service.onBind(null));
        RecorderEditorActivity activity = Robolectric.buildActivity(RecorderEditorActivity.class).setup().get();
        // Five seconds of clock run the editor's startup and recording. The saved recordTime of 5
        // in the editor test follows from this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }
}
