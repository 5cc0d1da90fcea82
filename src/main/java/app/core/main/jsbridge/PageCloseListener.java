package app.core.main.jsbridge;

/**
 * Hears that a web page's screen closes.
 */
public interface PageCloseListener {
    /**
     * Called when the screen showing the web page closes.
     */
    void onPageClosed();
}
