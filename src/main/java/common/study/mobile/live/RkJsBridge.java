package common.study.mobile.live;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/** The live room pages' bridge ("bridge" in the page): each call reaches the screen on its thread. */
public class RkJsBridge {
    public RkLiveControlListener listener;
    public Handler handler;

    /**
     * Until this is called, every page call is dropped.
     */
    public void attach(RkLiveControlListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Page calls arrive on a WebView background thread; this hands each to the handler's thread,
     * and drops it while listener or handler is null.
     */
    private void post(Runnable call) {
        if (listener != null && handler != null) {
            handler.post(call);
        }
    }

    @JavascriptInterface
    public void close() {
        post(() -> listener.onClose());
    }

    @JavascriptInterface
    public void swapViews() {
        post(() -> listener.onSwapViews());
    }

    @JavascriptInterface
    public void share() {
        post(() -> listener.onShare());
    }

    @JavascriptInterface
    public void sendMessage(final String message) {
        post(() -> listener.onMessageReceived(message));
    }

    /** A chat line from the room; the screen shows it unless it handled it. */
    @JavascriptInterface
    public void chat(final String chat) {
        post(() -> {
            if (!listener.handleChat(chat)) {
                listener.onChatReceived(chat);
            }
        });
    }

    @JavascriptInterface
    public void viewShowStatusChange(final boolean loaded) {
        post(() -> listener.onViewShowStatusChange(loaded));
    }
}
