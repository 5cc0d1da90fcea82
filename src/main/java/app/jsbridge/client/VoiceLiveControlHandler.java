/*
 * Applies a playback command from the page to the live stream the app is already playing. execute
 * parses the message with Gson into a VoiceControl and checks its live id against
 * MediaPlayerController for audio type 2 or VoicePlayerManager for audio type 1. It then either
 * reopens VoiceActivity or maps the control code onto a MediaPlayerController call. A mismatched
 * live id shows a toast and changes nothing.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.live.voicelive.ControlConfig;
import com.elnoren.mobile.live.voicelive.VoiceActivity;
import com.elnoren.mobile.live.voicelive.VoiceControl;
import com.gartetor.ui.WebClient;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.common.json.GsonProvider;
import app.common.util.ToastUtils;
import app.jsbridge.ClientAction;
import app.live.voice.MediaPlayerController;
import app.live.voice.VoicePlayerManager;

@NBSInstrumented
@ClientAction(name = "CLIENT_VOICE_LIVE_CONTROL")
public class VoiceLiveControlHandler extends BaseJsHandler {

    public VoiceLiveControlHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String message) {
        if (activity.isFinishing()) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        Gson gson = GsonProvider.getGson();
        // Gson throws on malformed JSON and the exception leaves execute; a message that parses to
        // null, or that has no control config, is ignored.
        VoiceControl vc = gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, message, VoiceControl.class) : gson.fromJson(message, VoiceControl.class);
        if (vc == null) {
            return;
        }

        String liveId = vc.getLiveId();
        ControlConfig config = vc.getControlConfig();
        if (config == null) {
            return;
        }

        int audioType = config.getAudioLiveType();
        if (audioType == 2) { // 说明是视频直播
            if (!MediaPlayerController.getInstance().isSameUrl(liveId)) {
                ToastUtils.showRes(activity, R.string.vl_not_same_live);
                return;
            }
        }

        if (audioType == 1) { // 说明是语音直播，判断单例中的直播与传过来的是否为同一个直播
            if (!VoicePlayerManager.getInstance(activity).isSameLive(liveId)) {
                ToastUtils.showRes(activity, R.string.vl_not_same_live);
                return;
            }
        }

        int controlCode = config.getControlCode();
        // For a voice live the control code is not applied. Once both live info and voice params
        // exist, VoiceActivity is started with those params; otherwise nothing happens.
        if (audioType == 1) { // 说明是语音直播
            if (VoicePlayerManager.getInstance(activity).getLiveInfo() == null
                    || VoicePlayerManager.getInstance(activity).getVoiceParams() == null) {
                return;
            }
            Intent i = new Intent(activity, VoiceActivity.class);
            i.putExtra("voiceParams", VoicePlayerManager.getInstance(activity).getVoiceParams());
            activity.startActivity(i);
            return;
        }

        // Codes are matched against CCEnum ordinals, so they follow that enum's declaration order.
        // Audio types other than 1 and 2 skip the id check and reach this mapping, and a code
        // matching no entry does nothing.
        if (ControlConfig.CCEnum.PAUSE.ordinal() == controlCode) { //pause
            MediaPlayerController.getInstance().pause();
        } else if (ControlConfig.CCEnum.PLAY.ordinal() == controlCode) { // play
            MediaPlayerController.getInstance().start();
        } else if (ControlConfig.CCEnum.RELEASE.ordinal() == controlCode) { // release
            MediaPlayerController.getInstance().stop();
            MediaPlayerController.getInstance().release();
        } else if (ControlConfig.CCEnum.MUTE.ordinal() == controlCode) { // mute
            MediaPlayerController.getInstance().setMuted(true);
        } else if (ControlConfig.CCEnum.NOTE_MUTE.ordinal() == controlCode) { // unmute
            MediaPlayerController.getInstance().setMuted(false);
        }
    }
}
