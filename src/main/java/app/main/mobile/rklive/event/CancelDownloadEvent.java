package app.main.mobile.rklive.event;

/** Asks the download service to cancel the task with this tag (and delete its files). */
public class CancelDownloadEvent {
    private final String tag;
    /**
     * When true the task's files go too; otherwise the task is only cancelled.
     */
    private final boolean delete;

    public CancelDownloadEvent(String tag, boolean delete) {
        this.tag = tag;
        this.delete = delete;
    }

    public String getTag() {
        return tag;
    }

    public boolean isDelete() {
        return delete;
    }
}
