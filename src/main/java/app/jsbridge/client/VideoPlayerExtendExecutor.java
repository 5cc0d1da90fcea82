package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.player.web.WebVideoPlayerExtendActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Plays the page's video series (its json is the series with its list) in the video player with its extended series info. */
@ClientAction(name = "CLIENT_VIDEO_PLAYER_EXTEND")
public class VideoPlayerExtendExecutor extends BaseJsHandler {
    public VideoPlayerExtendExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        if (StringUtils2.isEmpty(data)) return;
        // The series json is passed on unparsed, so only the extended player checks its list and
        // series info.
        launch(new Intent(activity, WebVideoPlayerExtendActivity.class).putExtra("videoListString", data));
    }
}
