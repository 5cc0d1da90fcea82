package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/** Records a voice in the audio recorder, as CLIENT_AUDIO_RECORD does; answers under its own keyword. */
@ClientAction(name = "CLIENT_VOICE_RECORD")
public class VoiceRecordExecutor extends AudioRecordExecutor {
    /**
     * All behaviour comes from AudioRecordExecutor. Only the registered action name differs.
     */
    public VoiceRecordExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }
}
