package media.player.core.event.listener;

/** Told of a video's playback: prepared, played to its end, or failed. */
public abstract class VideoCallBack {
    /**
     * Every hook does nothing by default, so override only the ones needed.
     */
    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onPlayError(String url, Object... objects) {
    }
}
