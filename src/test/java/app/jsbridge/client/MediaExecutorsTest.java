package app.jsbridge.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.UploadResult;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.intelligentclassroom.PushParams;
import com.elnoren.mobile.intelligentclassroom.StudentShowActivity;
import com.elnoren.router.reader.bean.CBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import lib.study.app.ocr.ImageFiles;

/** The bridge's executors that open or drive the face, camera, recorder, player, viewer and reader screens. */
@RunWith(RobolectricTestRunner.class)
public class MediaExecutorsTest extends ExecutorPage {

    @Test
    public void faceRecognitionGivesBackTheUploadedFace() {
        call("CLIENT_FACE_REC", "{\"url\":\"https://face.example/upload\"}");
        Intent intent = started("com.elnoren.mobile.webapp.ui.FaceRecognitionActivity");
        assertEquals("https://face.example/upload", intent.getStringExtra("url"));
        answer(intent, new Intent().putExtra("url", "https://face.example/f1.jpg").putExtra("id", "f1"));
        assertEquals("jsBridge.trigger(\"CLIENT_FACE_REC\",\"{\\\"url\\\":\\\"https:\\\\\\/\\\\\\/face.example\\\\\\/f1.jpg\\\",\\\"id\\\":\\\"f1\\\"}\")", answered());
    }

    @Test
    public void theBlinkCheckAnswersHowTheCollectionEnded() {
        call("CLIENT_FACE_RECOGNITION_BLINK", "{}");
        started("com.elnoren.facedetection.opencv.activity.FaceDetectorActivity2");
        CollectResult result = new CollectResult();
        result.setResult(1);
        UploadResult upload = new UploadResult();
        upload.setStatus(1);
        result.setUploadResult(upload);
        FaceCollector.getInstance().postResult(result);
        assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_FACE_RECOGNITION_BLINK\""));
        assertTrue(answered(), answered().contains("\\\"result\\\":1,\\\"status\\\":1"));
    }

    @Test
    public void photoOcrOpensTheTextCamera() {
        call("CLIENT_PHOTO_OCR", "{}");
        Intent intent = started("com.baidu.ocr.ui.camera.CameraActivity");
        assertEquals(ImageFiles.getSaveFile(activity).getAbsolutePath(), intent.getStringExtra("outputFilePath"));
        assertEquals("general", intent.getStringExtra("contentType"));
    }

    @Test
    public void recordingsGiveBackTheirAttachment() {
        call("CLIENT_AUDIO_RECORD", "{\"audioType\":1,\"record_uuid\":\"r1\"}");
        Intent intent = started("com.elnoren.mobile.note.ui.AudioRecordActivity");
        assertEquals(1, intent.getIntExtra("audioType", 0));
        assertEquals("r1", intent.getStringExtra("record_uuid"));
        Attachment attachment = new Attachment();
        attachment.id = "a5";
        answer(intent, new Intent().putExtra("attachment", attachment));
        assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_AUDIO_RECORD\""));
        assertTrue(answered(), answered().contains("a5"));
        call("CLIENT_VOICE_RECORD", "{}");
        started("com.elnoren.mobile.note.ui.AudioRecordActivity");
    }

    @Test
    public void videosPlayTheSeries() {
        String series = "{\"title\":\"Optics\",\"list\":[{\"url\":\"https://video.example/1.mp4\"}]}";
        call("CLIENT_VIDEO_PLAYER", series);
        assertEquals(series, started("com.elnoren.mobile.player.web.WebVideoPlayerActivity").getStringExtra("videoListString"));
        call("CLIENT_VIDEO_PLAYER_EXTEND", series);
        assertEquals(series, started("com.elnoren.mobile.player.web.WebVideoPlayerExtendActivity").getStringExtra("videoListString"));
    }

    @Test
    public void aLiveOpensWithItsParameters() {
        call("CLIENT_OPEN_LIVE", "{\"streamName\":\"s1\"}");
        assertEquals("{\"streamName\":\"s1\"}", started("com.elnoren.mobile.kslive.KSLiveActivity").getStringExtra("liveParam"));
    }

    @Test
    public void theStudentScreenIsPushedToTheClassroom() {
        call("CLIENT_STUDENT_SHOW", "{\"name\":\"Room 2\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("CLIENT_STUDENT_SHOW", "{\"name\":\"Room 2\",\"ips\":[\"10.0.0.5\"]}");
        PushParams params = started(StudentShowActivity.class.getName()).getParcelableExtra(StudentShowActivity.PUSH_PARAMS_EXTRA);
        assertEquals("Room 2", params.name);
        assertEquals(Arrays.asList("10.0.0.5"), params.ips);
    }

    @Test
    public void imagesArePreviewedAndEdited() {
        call("CLIENT_PREVIEW_IMAGES", "{\"images\":[\"https://img.example/1.jpg\",\"https://img.example/2.jpg\"],\"current\":1}");
        Intent viewer = started("com.selnevio.recordereditor.activity.ViewImageActivity");
        assertEquals(Arrays.asList("https://img.example/1.jpg", "https://img.example/2.jpg"), viewer.getStringArrayListExtra("images"));
        assertEquals(1, viewer.getIntExtra("current", 0));
        call("CLIENT_EDIT_IMAGE", "{\"imagePath\":\"/sdcard/a.jpg\"}");
        Intent editor = started("com.selnevio.recordereditor.activity.ImageEditActivity");
        assertEquals("/sdcard/a.jpg", editor.getStringExtra("path"));
        answer(editor, new Intent().putExtra("savePath", "/sdcard/b.jpg"));
        assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_EDIT_IMAGE\""));
        assertTrue(answered(), answered().contains("b.jpg"));
    }

    @Test
    public void aBookOpensInTheReaderOfItsFormat() {
        call("CLIENT_READ_BOOK", "{\"title\":\"Optics\",\"path\":\"/sdcard/optics.epub\"}");
        CBook book = started("com.elnoren.reader.epub.EpubActivity").getParcelableExtra("cBook");
        assertEquals("/sdcard/optics.epub", book.getPath());
        call("CLIENT_READ_BOOK", "{\"title\":\"Optics\",\"path\":\"/sdcard/optics.pdz\"}");
        started("com.elnoren.reader.pdz.PdzActivity");
    }
}
