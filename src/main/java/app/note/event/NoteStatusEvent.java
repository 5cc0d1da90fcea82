package app.note.event;

/**
 * A note's upload status changed (0 uploading, 1 done, 2 failed, 3 waiting for attachments).
 */
public class NoteStatusEvent {
    public String cid;
    /**
     * One of the codes in the class comment; nothing here checks the range.
     */
    public int status;

    public NoteStatusEvent(String cid, int status) {
        this.cid = cid;
        this.status = status;
    }

    public String getCid() {
        return cid;
    }

    public int getStatus() {
        return status;
    }
}
