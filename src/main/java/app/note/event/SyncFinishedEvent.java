package app.note.event;

/**
 * A sync of the notes with the server ended, at time; changed when notes were uploaded or
 * downloaded.
 */
public class SyncFinishedEvent {
    public String cid;
    public long time;
    public boolean success;
    public boolean changed;

    /**
     * Stored as given. changed and success are separate flags, so check both.
     */
    public SyncFinishedEvent(String cid, long time, boolean success, boolean changed) {
        this.cid = cid;
        this.time = time;
        this.success = success;
        this.changed = changed;
    }

    public long getTime() {
        return time;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isChanged() {
        return changed;
    }
}
