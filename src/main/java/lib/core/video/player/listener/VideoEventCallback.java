/*
 * Routes three player callbacks (prepared, auto-complete and play error) into onPlayEvent with the
 * url as the only argument, so a subclass overrides just onPlayEvent and switches on the EVENT_
 * constants.
 */
package lib.core.video.player.listener;

import media.player.core.event.listener.VideoCallBack;

/** A video callback that hears every playback event as one call, named by its kind. */
public class VideoEventCallback extends VideoCallBack {
    public static final String EVENT_PREPARED = "prepared";
    public static final String EVENT_COMPLETE = "complete";
    public static final String EVENT_ERROR = "error";

    /**
     * Does nothing by default, and each callback's extra objects are dropped, so args holds only
     * the url.
     */
    public void onPlayEvent(String eventType, Object... args) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        onPlayEvent(EVENT_PREPARED, url);
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        onPlayEvent(EVENT_COMPLETE, url);
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        onPlayEvent(EVENT_ERROR, url);
    }
}
