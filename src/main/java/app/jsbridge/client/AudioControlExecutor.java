/*
 * Maps the page's action string onto calls of the shared audio player controller. It reads the
 * controller's static instance rather than creating one, so it only acts on a player that other
 * code has already started and bound. No reply is sent to the page.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.mobile.audioplayer.AudioPlayerController;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/**
 * Drives the audio player the page opened: action play, pause, next, previous, seek (position in
 * ms), playItem (playIndex) or quit; a player that is not bound is left alone.
 */
@ClientAction(name = "CLIENT_AUDIO_CONTROL")
public class AudioControlExecutor extends BaseJsHandler {
    public AudioControlExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        AudioPlayerController controller = AudioPlayerController.instance;
        // A missing or unbound controller turns every action into a no-op, so this handler never
        // creates or binds a player.
        if (controller == null || !controller.isBound()) return;
        try {
            JSONObject json = new JSONObject(data);
            // optString falls back when action is absent, and that value, like any unknown action,
            // lands in default and does nothing.
            switch (json.optString("action")) {
                case "play":
                    // play starts only when the controller reports idle, so repeating play while
                    // audio runs does not restart it.
                    if (controller.isIdle()) controller.playCallbacks.onPlay();
                    break;
                case "pause":
                    // pause stops the service only in the playing state; any other state is left
                    // as is.
                    if (controller.getState() == AudioPlayerController.STATE_PLAYING) controller.stopService();
                    break;
                case "next":
                    controller.playCallbacks.onNext();
                    break;
                case "previous":
                    controller.playCallbacks.onPrevious();
                    break;
                case "seek":
                    // optInt yields 0 for a missing or non-numeric position, so such a seek goes
                    // to the start.
                    controller.playCallbacks.onSeek(json.optInt("position"));
                    break;
                case "playItem":
                    // A missing playIndex likewise becomes 0, the first item.
                    controller.playCallbacks.onPlayItem(json.optInt("playIndex"));
                    break;
                case "quit":
                    controller.operationCallbacks.onQuit(true);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Malformed json is only logged, and the player is left untouched.
            e.printStackTrace();
        }
    }
}
