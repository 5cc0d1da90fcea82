package lib.note.editor.mvp.event;

/** A drawing saved from a new board: where its picture is. */
public class UrlEvent {
    private final String url;

    /**
     * The url is fixed when the event is created.
     */
    public UrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
