package app.mobile.study.rk;

/** What the live room's pages ask of the screen through the page bridge. */
public interface RkLiveControlListener {
    /**
     * Calls that come through RkJsBridge run on the thread of the handler given to bind.
     */
    void onBack();

    void onClose();

    void onSwapViews();

    void onShare();

    void onMessageReceived(String message);

    void onShowVideoWindow(boolean show);

    void onPlayPause(boolean play);

    void onSeekTo(long position);

    void setVideoWindowVisible(boolean visible);
}
