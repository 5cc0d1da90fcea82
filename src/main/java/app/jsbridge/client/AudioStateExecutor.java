/*
 * Replies to a query with the player's state and current index as a small json object; no
 * controller counts as stopped.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.mobile.audioplayer.AudioPlayerController;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Answers the audio player's state (stopped 0, playing 1, paused 2, quit 3) and the index it plays. */
@ClientAction(name = "CLIENT_AUDIO_STATE")
public class AudioStateExecutor extends BaseJsHandler {
    public AudioStateExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        AudioPlayerController controller = AudioPlayerController.instance;
        // With no controller, the reply is the stopped state with playIndex -1.
        sendResult(controller == null ? state(AudioPlayerController.STATE_STOPPED, -1)
                : state(controller.getState(), controller.getCurrentIndex()));
    }

    /**
     * Shared with AudioPlayerExecutor's resolver, so query replies and pushed updates have the
     * same two keys.
     */
    static String state(int state, int playIndex) {
        try {
            return new JSONObject().put("state", state).put("playIndex", playIndex).toString();
        } catch (JSONException e) {
            // Falls back to an empty object so callers always get json text.
            return "{}";
        }
    }
}
