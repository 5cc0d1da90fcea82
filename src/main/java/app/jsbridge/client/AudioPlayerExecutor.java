/*
 * Parses the page's playlist with Gson, makes sure the audio player controller's service is bound,
 * then loads the playlist and shows the floating player window. Binding is asynchronous: when the
 * service is already bound, play runs at once; otherwise it runs from the connection callback.
 * play also installs a resolver that forwards each player state change to the page as
 * CLIENT_AUDIO_STATE json built by AudioStateExecutor.state.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Context;

import com.elnoren.mobile.audioplayer.Audio;
import com.elnoren.mobile.audioplayer.AudioPlayerController;
import com.elnoren.mobile.audioplayer.AudioPlayerFloatWindow;
import com.gartetor.ui.WebClient;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;
import common.core.media.audio.AudioResolver;
import common.core.media.audio.ServiceCallback;

/**
 * Plays the page's playlist (recordId, recordName, list of audios {title, data, duration,
 * recordPosition}, playIndex) in the floating audio player, binding the player's service first;
 * the player's state changes answer the page under CLIENT_AUDIO_STATE.
 */
@ClientAction(name = "CLIENT_AUDIO_PLAYER")
public class AudioPlayerExecutor extends BaseJsHandler {
    public AudioPlayerExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    /** The page's json. */
    public static class Playlist {
        public long recordId;
        public String recordName;
        public List<Audio> list;
        public int playIndex;
    }

    @Override
    public void handle(String data) {
        final Playlist playlist;
        try {
            // Only a JsonSyntaxException is caught; malformed json ends the call with no reply.
            playlist = GsonProvider.getGson().fromJson(data, Playlist.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        // A null parse result or a missing or empty list means there is nothing to play.
        if (playlist == null || playlist.list == null || playlist.list.isEmpty()) return;
        // Uses getInstance here, whereas the control and state handlers read the instance field
        // and give up when it is null.
        final AudioPlayerController controller = AudioPlayerController.getInstance();
        if (controller.isBound()) {
            play(controller, playlist);
            return;
        }
        // playlist and controller are final so the anonymous callback can capture them; play waits
        // for onConnected.
        controller.bindService2(activity, new ServiceCallback() {
            @Override
            public void onConnected() {
                play(controller, playlist);
            }

            // A disconnect is not reported to the page.
            @Override
            public void onDisconnected() {
            }
        });
    }

    private void play(AudioPlayerController controller, Playlist playlist) {
        // Theme and resolver are set before playPlaylist, so any state change the new list
        // triggers is already forwarded by this resolver.
        controller.applyTheme(AudioPlayerFloatWindow.Theme.NORMAL);
        controller.setAudioResolver(new AudioResolver() {
            @Override
            public void onStateChanged(Context context, int state) {
                // Sent under the explicit CLIENT_AUDIO_STATE name, not this handler's keyword; it
                // pairs the new state with the controller's current index.
                callJs("CLIENT_AUDIO_STATE", AudioStateExecutor.state(state, controller.getCurrentIndex()));
            }

            // Player info events are not passed on to the page.
            @Override
            public void onInfo(int what, int extra) {
            }
        });
        // A playIndex missing from the json stays at the int default 0, the first audio.
        controller.playPlaylist(playlist.recordId, playlist.recordName, playlist.list, playlist.playIndex);
        // The window is shown only after the playlist has been handed to the controller.
        controller.showWindow(AudioPlayerController.WindowId.PLAYER_WINDOW);
    }
}
