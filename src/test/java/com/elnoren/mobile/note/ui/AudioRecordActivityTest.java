/*
 * Robolectric tests of AudioRecordActivity, which is keyed by a "record_uuid" extra that
 * VoiceManager.recordFile turns into a file. One test records, stops and sends, and it expects the
 * upload answer handed back as a voice attachment. The other plays a file that already exists for
 * its uuid. VoiceManager.instance is cleared before each test, so a recorder left by an earlier
 * test carries no state in.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.attachment.Attachment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import lib.app.core.net.Backend;
import lib.common.audio.manager.VoiceManager;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void noRecorderYet() {
        VoiceManager.instance = null;
    }

    @Test
    public void aRecordingIsUploadedAndHandedBackAsAVoiceAttachment() throws Exception {
        // The objectId v42 from this answer is what the returned attachment must carry as its
        // voice object id.
        backend.answer("apis/note/uploadVoice", "{\"result\":true,\"objectId\":\"v42\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class)
                .putExtra("record_uuid", "r1");
        final AudioRecordActivity activity = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();

        activity.recordFragment.recordButton.performClick();
        assertTrue(activity.isRecording);
        // Pressing back while recording must not close the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.recordFragment.finishButton.performClick();
        assertFalse(activity.isRecording);
        // Bytes are written to the r1 record file so that the send has a file to upload.
        Files.write(VoiceManager.recordFile(activity, "r1").toPath(), new byte[]{1, 2, 3});
        activity.recordFragment.sendButton.performClick();
        // The uploading text is shown as soon as send is clicked, before the answer comes.
        assertEquals(View.VISIBLE, activity.uploadingText.getVisibility());

        // The activity finishes only once the upload answer is handled, so the test waits for
        // that.
        Backend.waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Attachment attachment = shadow.getResultIntent().getParcelableExtra("attachment");
        assertEquals(26, attachment.getAttachmentType());
        assertEquals("v42", attachment.getAtt_voice().getObjectId2());
        // A successful send deletes the local record file.
        assertFalse(VoiceManager.recordFile(activity, "r1").exists());
    }

    @Test
    public void anEarlierRecordingOpenedByItsUuidPlaysFromItsOwnFile() throws Exception {
        File file = VoiceManager.recordFile(RuntimeEnvironment.getApplication(), "r2");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // ShadowMediaPlayer is told the file is 1000 ms long with no preparation delay; the shadow
        // player needs this info for a data source before it will play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class)
                .putExtra("record_uuid", "r2");
        AudioRecordActivity activity = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();

        activity.recordFragment.playButton.performClick();
        // Play opens the r2 file and leaves the VoiceManager singleton in STATE_PLAYING.
        assertEquals(VoiceManager.STATE_PLAYING, VoiceManager.getInstance().getState());
    }
}
