package app.note.event;

import com.gartetor.to.TData;

/**
 * How saving a note on the server ended.
 */
public class NoteSaveResultEvent {
    public String cid;
    public TData result;

    /**
     * result is the server's answer as given; cid names the note saved.
     */
    public NoteSaveResultEvent(String cid, TData result) {
        this.cid = cid;
        this.result = result;
    }

    public String getCid() {
        return cid;
    }

    public TData getResult() {
        return result;
    }
}
