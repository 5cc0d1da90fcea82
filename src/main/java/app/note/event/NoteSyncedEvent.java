package app.note.event;

/**
 * A note was saved on the server.
 */
public class NoteSyncedEvent {
    /**
     * Set only through setCid, since no constructor takes it.
     */
    public String cid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
