package lib.app.study.notify.event;

/**
 * Posted when a notice was sent; carries the id of the notice it replies to, or 0.
 */
public class NoticeSentEvent {
    /**
     * 0 means the sent notice replied to nothing; any other value is the id of the notice replied
     * to.
     */
    public final int replyId;

    public NoticeSentEvent(int replyId) {
        this.replyId = replyId;
    }

    public int getReplyId() {
        return replyId;
    }
}
