package app.main.mobile.rklive.event;

/** The downloaded archive of this tag is unpacked. */
public class UnzipFinishedEvent {
    private final String tag;

    public UnzipFinishedEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
