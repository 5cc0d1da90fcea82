package common.study.mobile.live;

/** What the live room's pages ask of the live screen through the page bridge. */
public interface RkLiveControlListener {
    /**
     * Every method runs on the thread of the handler given to RkJsBridge.attach.
     */
    void onClose();

    void onSwapViews();

    void onShare();

    void onMessageReceived(String message);

    void onChatReceived(String chat);

    /** True when the screen handles the chat itself. */
    boolean handleChat(String chat);

    void onViewShowStatusChange(boolean loaded);
}
