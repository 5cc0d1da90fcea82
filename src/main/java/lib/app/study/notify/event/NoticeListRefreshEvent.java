package lib.app.study.notify.event;

/**
 * Posted when a notice list must be read again; carries which list ("2" the sent notices).
 */
public class NoticeListRefreshEvent {
    /**
     * A string, so the list is named as text, e.g. "2", not as a number.
     */
    public final String type;

    public NoticeListRefreshEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
