package app.main.mobile.rklive.event;

/** Unpacking the downloaded archive of this tag failed. */
public class UnzipErrorEvent {
    private final String tag;

    public UnzipErrorEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
