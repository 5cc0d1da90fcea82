package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.player.web.WebVideoPlayerActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Plays the page's video series (its json is the series with its list) in the video player. */
@ClientAction(name = "CLIENT_VIDEO_PLAYER")
public class VideoPlayerExecutor extends BaseJsHandler {
    public VideoPlayerExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        if (StringUtils2.isEmpty(data)) return;
        // The series json is passed on as text. The player parses it, so nothing here checks its
        // list.
        launch(new Intent(activity, WebVideoPlayerActivity.class).putExtra("videoListString", data));
    }
}
