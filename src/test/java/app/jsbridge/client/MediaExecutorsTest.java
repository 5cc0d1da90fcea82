/*
 * Drives the bridge's media and reader executors through the page that ExecutorPage opens. Each
 * test posts a keyword and its JSON through call, then uses started to check which screen opened
 * and with which extras. Where that screen reports back, the test feeds its result through answer
 * and reads the JavaScript the page received with answered. The audio tests bind a real
 * AudioPlayerService through the application shadow and hand it the controller's start intents by
 * hand in deliverStart. The static AudioPlayerController.instance that these tests share is
 * cleared after every test.
 */
package app.jsbridge.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.UploadResult;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.audioplayer.AudioPlayerController;
import com.elnoren.mobile.audioplayer.AudioPlayerService;
import com.elnoren.mobile.intelligentclassroom.PushParams;
import com.elnoren.mobile.intelligentclassroom.StudentShowActivity;
import com.elnoren.pathserver.PathResponse;
import com.elnoren.router.reader.bean.CBook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import app.main.data.bookshelf.BookshelfDaoImpl;
import lib.study.app.ocr.ImageFiles;

/** The bridge's executors that open or drive the face, camera, recorder, player, viewer and reader screens. */
@RunWith(RobolectricTestRunner.class)
public class MediaExecutorsTest extends ExecutorPage {

    @Test
    public void faceRecognitionGivesBackTheUploadedFace() {
        // The page's JSON reaches the executor as a string, and the upload url must come through
        // unchanged as the url extra.
        call("CLIENT_FACE_REC", "{\"url\":\"https://face.example/upload\"}");
        Intent intent = started("com.elnoren.mobile.webapp.ui.FaceRecognitionActivity");
        assertEquals("https://face.example/upload", intent.getStringExtra("url"));
        answer(intent, new Intent().putExtra("url", "https://face.example/f1.jpg").putExtra("id", "f1"));
        // The screen's extras are encoded as JSON and then quoted again as a JavaScript string
        // argument. Each slash in the url therefore arrives as \/ inside the JSON, and that
        // backslash is escaped once more by the outer quoting.
        assertEquals("jsBridge.trigger(\"CLIENT_FACE_REC\",\"{\\\"url\\\":\\\"https:\\\\\\/\\\\\\/face.example\\\\\\/f1.jpg\\\",\\\"id\\\":\\\"f1\\\"}\")", answered());
    }

    @Test
    public void theBlinkCheckAnswersHowTheCollectionEnded() {
        // This keyword answers through the FaceCollector singleton rather than through an activity
        // result, so the test posts the collection result there directly once the detector screen
        // has opened.
        call("CLIENT_FACE_RECOGNITION_BLINK", "{}");
        started("com.elnoren.facedetection.opencv.activity.FaceDetectorActivity2");
        CollectResult result = new CollectResult();
        result.setResult(1);
        UploadResult upload = new UploadResult();
        upload.setStatus(1);
        result.setUploadResult(upload);
        FaceCollector.getInstance().postResult(result);
        assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_FACE_RECOGNITION_BLINK\""));
        // The answer carries the collection's result and then the upload status, 1 and 1 here,
        // next to each other in that order.
        assertTrue(answered(), answered().contains("\\\"result\\\":1,\\\"status\\\":1"));
    }

    @Test
    public void photoOcrOpensTheTextCamera() {
        call("CLIENT_PHOTO_OCR", "{}");
        // The camera screen is told to save into the file ImageFiles picks for this activity and
        // to read general text. No result is fed back, so only the launch is checked.
        Intent intent = started("com.baidu.ocr.ui.camera.CameraActivity");
        assertEquals(ImageFiles.getSaveFile(activity).getAbsolutePath(), intent.getStringExtra("outputFilePath"));
        assertEquals("general", intent.getStringExtra("contentType"));
    }

    @Test
    public void recordingsGiveBackTheirAttachment() {
        // audioType and record_uuid reach the recorder as an int extra and a string extra. The int
        // default of 0 in the check tells a missing extra apart from the 1 that was sent.
        call("CLIENT_AUDIO_RECORD", "{\"audioType\":1,\"record_uuid\":\"r1\"}");
        Intent intent = started("com.elnoren.mobile.note.ui.AudioRecordActivity");
        assertEquals(1, intent.getIntExtra("audioType", 0));
        assertEquals("r1", intent.getStringExtra("record_uuid"));
        Attachment attachment = new Attachment();
        attachment.id = "a5";
        // The recorder hands back an Attachment with only its id set, and the answer is checked
        // only for containing that id, not for its full encoding.
        answer(intent, new Intent().putExtra("attachment", attachment));
        assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_AUDIO_RECORD\""));
        assertTrue(answered(), answered().contains("a5"));
        // CLIENT_VOICE_RECORD opens the same recorder screen, even when it is sent an empty
        // object.
        call("CLIENT_VOICE_RECORD", "{}");
        started("com.elnoren.mobile.note.ui.AudioRecordActivity");
    }

    @Test
    public void videosPlayTheSeries() {
        // The series JSON is passed on verbatim as videoListString, so for both keywords the extra
        // is compared as a string with what the page sent.
        String series = "{\"title\":\"Optics\",\"list\":[{\"url\":\"https://video.example/1.mp4\"}]}";
        call("CLIENT_VIDEO_PLAYER", series);
        assertEquals(series, started("com.elnoren.mobile.player.web.WebVideoPlayerActivity").getStringExtra("videoListString"));
        call("CLIENT_VIDEO_PLAYER_EXTEND", series);
        assertEquals(series, started("com.elnoren.mobile.player.web.WebVideoPlayerExtendActivity").getStringExtra("videoListString"));
    }

    @Test
    public void aLiveOpensWithItsParameters() {
        // The live screen gets the page's whole JSON, unparsed, as liveParam.
        call("CLIENT_OPEN_LIVE", "{\"streamName\":\"s1\"}");
        assertEquals("{\"streamName\":\"s1\"}", started("com.elnoren.mobile.kslive.KSLiveActivity").getStringExtra("liveParam"));
    }

    @Test
    public void theStudentScreenIsPushedToTheClassroom() {
        // Without ips nothing starts, and the null from getNextStartedActivity proves that no
        // screen was launched for this call.
        call("CLIENT_STUDENT_SHOW", "{\"name\":\"Room 2\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("CLIENT_STUDENT_SHOW", "{\"name\":\"Room 2\",\"ips\":[\"10.0.0.5\"]}");
        // Once a list of addresses is present, the name and ips arrive parsed into a PushParams
        // parcelable rather than as the raw JSON.
        PushParams params = started(StudentShowActivity.class.getName()).getParcelableExtra(StudentShowActivity.PUSH_PARAMS_EXTRA);
        assertEquals("Room 2", params.name);
        assertEquals(Arrays.asList("10.0.0.5"), params.ips);
    }

    @Test
    public void imagesArePreviewedAndEdited() {
        // current is the position in images where the viewer starts; with two urls, 1 selects the
        // second.
        call("CLIENT_PREVIEW_IMAGES", "{\"images\":[\"https://img.example/1.jpg\",\"https://img.example/2.jpg\"],\"current\":1}");
        Intent viewer = started("com.selnevio.recordereditor.activity.ViewImageActivity");
        assertEquals(Arrays.asList("https://img.example/1.jpg", "https://img.example/2.jpg"), viewer.getStringArrayListExtra("images"));
        assertEquals(1, viewer.getIntExtra("current", 0));
        call("CLIENT_EDIT_IMAGE", "{\"imagePath\":\"/sdcard/a.jpg\"}");
        Intent editor = started("com.selnevio.recordereditor.activity.ImageEditActivity");
        assertEquals("/sdcard/a.jpg", editor.getStringExtra("path"));
        // The editor answers its saved picture with result code 2.
        answer(editor, 2, new Intent().putExtra("savePath", "/sdcard/b.jpg"));
        // The answer echoes the saved path, and only its file name is checked.
        assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_EDIT_IMAGE\""));
        assertTrue(answered(), answered().contains("b.jpg"));
    }

    @Test
    public void aBookOpensInTheReaderOfItsFormat() {
        // The reader is chosen by the path's extension. A .epub path goes to the epub screen with
        // a CBook built from the JSON, and a .pdz path goes to the pdz screen.
        call("CLIENT_READ_BOOK", "{\"title\":\"Optics\",\"path\":\"/sdcard/optics.epub\"}");
        CBook book = started("com.elnoren.reader.epub.EpubActivity").getParcelableExtra("cBook");
        assertEquals("/sdcard/optics.epub", book.getPath());
        call("CLIENT_READ_BOOK", "{\"title\":\"Optics\",\"path\":\"/sdcard/optics.pdz\"}");
        started("com.elnoren.reader.pdz.PdzActivity");
    }

    /**
     * Set by playing, so that deliverStart feeds start intents to the same service instance the
     * controller bound to.
     */
    private AudioPlayerService playerService;

    @After
    public void forgetThePlayer() {
        // The controller is a static singleton. Clearing it keeps one test's list, state and
        // binding from reaching the next test.
        AudioPlayerController.instance = null;
    }

    /** The page plays two lectures; the player's service is bound as the platform would bind it. */
    private AudioPlayerController playing() {
        // setupService creates the service. Registering its binder for this component makes the
        // controller's bindService receive that binder directly.
        playerService = Robolectric.setupService(AudioPlayerService.class);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(activity.getApplication(), AudioPlayerService.class),
                new ComponentName(activity.getApplication(), AudioPlayerService.class), playerService.onBind(null));
        // The shadow media player prepares only data sources that have registered media info, so
        // each url gets a length of 60000 and no preparation delay.
        for (String url : new String[]{"https://audio.example/1.mp3", "https://audio.example/2.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // playIndex 0 starts the first lecture. The data fields of the list are the urls
        // registered above.
        call("CLIENT_AUDIO_PLAYER", "{\"recordId\":4,\"recordName\":\"Optics\",\"playIndex\":0,\"list\":["
                + "{\"title\":\"Lecture 1\",\"data\":\"https://audio.example/1.mp3\"},"
                + "{\"title\":\"Lecture 2\",\"data\":\"https://audio.example/2.mp3\"}]}");
        // The controller starts the service with the item to play, but Robolectric only records
        // that start, so deliverStart passes it on.
        deliverStart();
        return AudioPlayerController.instance;
    }

    /** The service gets the item the player started it with. */
    private void deliverStart() {
        Intent started;
        // Recorded service starts are skipped until one carries EXTRA_AUDIO, the intent holding
        // the item to play.
        do {
            started = shadowOf(activity.getApplication()).getNextStartedService();
        } while (!started.hasExtra(AudioPlayerService.EXTRA_AUDIO));
        // Flags 0 and startId 1 stand for an ordinary start. Idling the main looper then lets
        // playback and the float window update before the test asserts.
        playerService.onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePagesPlaylistPlaysInTheAudioPlayer() {
        AudioPlayerController controller = playing();
        assertEquals(AudioPlayerController.STATE_PLAYING, controller.getState());
        assertEquals("Lecture 1", controller.floatWindow.titleView.getText().toString());
        assertEquals(android.view.View.VISIBLE, controller.floatWindow.rootView.getVisibility());
        // Starting playback pushes CLIENT_AUDIO_STATE to the page without being asked, with state
        // 1 and the index now playing.
        assertEquals("jsBridge.trigger(\"CLIENT_AUDIO_STATE\",\"{\\\"state\\\":1,\\\"playIndex\\\":0}\")", answered());
    }

    @Test
    public void thePageDrivesThePlayer() {
        AudioPlayerController controller = playing();
        call("CLIENT_AUDIO_CONTROL", "{\"action\":\"pause\"}");
        assertEquals(AudioPlayerController.STATE_PAUSED, controller.getState());
        // The next action makes the controller start the service again with the following item.
        // That start must be delivered before the index moves to 1 and the title to Lecture 2.
        call("CLIENT_AUDIO_CONTROL", "{\"action\":\"next\"}");
        deliverStart();
        assertEquals(1, controller.getCurrentIndex());
        assertEquals("Lecture 2", controller.floatWindow.titleView.getText().toString());
        call("CLIENT_AUDIO_CONTROL", "{\"action\":\"quit\"}");
        // Quitting unbinds the controller and reports state 3 to the page.
        assertTrue(!controller.isBound());
        assertTrue(answered(), answered().contains("\\\"state\\\":3"));
    }

    @Test
    public void thePageAsksThePlayersState() {
        call("CLIENT_AUDIO_STATE", "{}");
        // Before any player exists, the state is 0 and the index is -1. After a pause during
        // playback, the state is 2 at index 0.
        assertEquals("jsBridge.trigger(\"CLIENT_AUDIO_STATE\",\"{\\\"state\\\":0,\\\"playIndex\\\":-1}\")", answered());
        playing();
        call("CLIENT_AUDIO_CONTROL", "{\"action\":\"pause\"}");
        call("CLIENT_AUDIO_STATE", "{}");
        assertEquals("jsBridge.trigger(\"CLIENT_AUDIO_STATE\",\"{\\\"state\\\":2,\\\"playIndex\\\":0}\")", answered());
    }

    @Test
    public void aClassicalCourseOpensItsChaptersToDownload() {
        // courseId is required: without it nothing starts. With it, courseId goes to the download
        // picker as an int extra and share as a string extra.
        call("CLIENT_DOWNLOAD_CLASSICAL_COURSE", "{\"share\":\"s1\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("CLIENT_DOWNLOAD_CLASSICAL_COURSE", "{\"courseId\":31,\"share\":\"s1\"}");
        Intent intent = started("com.elnoren.mobile.rklive.RkSelectDownloadActivity");
        assertEquals(31, intent.getIntExtra("courseId", 0));
        assertEquals("s1", intent.getStringExtra("share"));
    }

    @Test
    public void aBookDownloadedIsKeptOnTheShelf() {
        // An account is saved first through the other test class's helper, before the download is
        // asked for.
        WebBridgeHandlersTest.signIn();
        String protocol = "book://read?ssid=s7&usestyle=2";
        call("CLIENT_DOWNLOAD_BOOK", "{\"bookProtocal\":\"" + protocol + "\"}");
        // The book protocol goes to the path request screen, whose answer carries the resolved
        // PathResponse.
        Intent request = started("com.elnoren.pathserver.PathRequestActivity");
        assertEquals(protocol, request.getStringExtra("bookProtocal"));
        PathResponse response = new PathResponse();
        response.ssid = "s7";
        response.bookName = "Optics";
        response.pdzUrl = "https://books.example/s7.pdz";
        // Answering with the response, usestyle and the protocol makes the executor keep the book,
        // so the first entry on the shelf takes the response's bookName.
        answer(request, new Intent().putExtra("usestyle", 2).putExtra("response", response).putExtra("bookProtocal", protocol));
        assertEquals("Optics", new BookshelfDaoImpl(activity).getAllshelfbooks().get(0).getTitle());
    }
}
