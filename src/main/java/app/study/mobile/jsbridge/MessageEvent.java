package app.study.mobile.jsbridge;

/**
 * Tells the pages' handlers that something they show changed, such as a download (by its id).
 */
public class MessageEvent {
    /**
     * The changed item's id or text, carried as given and not parsed here.
     */
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
