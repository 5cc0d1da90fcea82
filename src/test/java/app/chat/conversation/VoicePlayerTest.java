/*
 * Robolectric tests of VoicePlayer against canned Backend answers. One writes a four-byte
 * recording and sends it to speech-to-text, then waits on the callback for the parsed reply. The
 * other plays a received voice message whose file does not exist. It checks the downloading toast,
 * that nothing is playing, and that the message status later turns to FAIL.
 */
package app.chat.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.elnoren.mobile.chat.bean.VoiceToTextResult;
import com.gartetor.to.TData;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import common.task.SimpleCallback;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aRecordingIsUploadedAndItsWordsComeBack() throws Exception {
        // The canned reply is keyed by request path; result 1 with data.text is what the callback
        // hands back.
        backend.answer("apis/voice/toText", "{\"result\":1,\"data\":{\"text\":\"See you at the lab\"}}");
        File pcm = backend.newFile("talk.pcm");
        Files.write(pcm.toPath(), new byte[]{1, 2, 3, 4});
        // The callback may run off the test thread, so its result is held in an AtomicReference
        // that waitFor polls until set.
        final AtomicReference<Object> answer = new AtomicReference<>();
        VoicePlayer.recognizeSpeech(RuntimeEnvironment.getApplication(), pcm.getPath(), new SimpleCallback() {
            @Override
            public void onPostExecute(Object result) {
                answer.set(result);
            }
        });
        Backend.waitFor(() -> answer.get() != null);
        // The callback's Object result is cast to the TData of VoiceToTextResult that
        // recognizeSpeech delivers.
        TData<VoiceToTextResult> result = (TData<VoiceToTextResult>) answer.get();
        assertEquals(1, result.getResult());
        assertEquals("See you at the lab", result.getData().getText());
    }

    @Test
    public void aReceivedVoiceWithoutItsFileSaysItIsDownloading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
        // The file is never created in the backend root, so the player finds no local audio for
        // the message.
        message.addBody(new EMVoiceMessageBody(new File(backend.getRoot(), "missing.amr"), 3));
        // SUCCESS with no file on disk is the case under test; the wait below shows the status
        // later moves to FAIL.
        message.setStatus(EMMessage.Status.SUCCESS);
        VoicePlayer.playVoiceMessage(context, message);
        assertEquals("The voice message is downloading; tap it again later", ShadowToast.getTextOfLatestToast());
        assertFalse(VoicePlayer.isPlaying());
        Backend.waitFor(() -> message.status() == EMMessage.Status.FAIL);
    }
}
