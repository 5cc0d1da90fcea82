package shared.core.reader.epub.mark;

/** Whether the reader has been left: background work of the left reader stops and posts nothing. */
public class ReadingSession {
    private static final ReadingSession INSTANCE = new ReadingSession();

    /**
     * volatile, so a change made on one thread is seen by background threads without a lock.
     */
    public volatile boolean exited;

    public static ReadingSession getInstance() {
        return INSTANCE;
    }

    public void setExited(boolean exited) {
        this.exited = exited;
    }

    public boolean isExited() {
        return exited;
    }
}
