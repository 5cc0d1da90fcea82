/*
 * Exposes the live room page's calls to Java and forwards each one to an RkLiveControlListener.
 * Each call goes through a Handler, so the listener runs on that Handler's thread rather than on
 * the WebView's bridge thread. Calls are dropped until bind() has supplied both a listener and a
 * handler.
 */
package app.mobile.study.rk;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The live room pages' bridge ("bridge" in the page): each call is handed to the screen on its
 * own thread.
 */
public class RkJsBridge {
    public RkLiveControlListener listener;
    public Handler handler;

    public void bind(RkLiveControlListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * The page's calls arrive on a WebView background thread. Posting them moves the listener call
     * onto the handler's looper.
     */
    private void post(Runnable call) {
        // Only the fields are checked here. Each lambda reads listener when it runs, so a bind()
        // between posting and running changes who receives the call.
        if (listener != null && handler != null) {
            handler.post(call);
        }
    }

    @JavascriptInterface
    public void back() {
        post(() -> listener.onBack());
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

    @JavascriptInterface
    public void showVideoWindow(final boolean show) {
        post(() -> listener.onShowVideoWindow(show));
    }

    @JavascriptInterface
    public void playPause(final boolean play) {
        post(() -> listener.onPlayPause(play));
    }

    @JavascriptInterface
    public void seekTo(final long position) {
        post(() -> listener.onSeekTo(position));
    }

    @JavascriptInterface
    public void setVideoWindowVisible(final boolean visible) {
        post(() -> listener.setVideoWindowVisible(visible));
    }
}
