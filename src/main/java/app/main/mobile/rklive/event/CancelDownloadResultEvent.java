package app.main.mobile.rklive.event;

/** The download service has cancelled the task with this tag. */
public class CancelDownloadResultEvent {
    private final String tag;

    public CancelDownloadResultEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
