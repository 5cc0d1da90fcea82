package app.note.event;

/**
 * The notes in a notebook changed (cid is the note that did).
 */
public class NoteBookChangedEvent {
    /**
     * Left null when SyncNoteBooksTask posts it after a full notebook sync.
     */
    public String cid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
