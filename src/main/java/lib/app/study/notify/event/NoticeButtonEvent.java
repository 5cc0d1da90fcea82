package lib.app.study.notify.event;

/**
 * Posted by the notice editor's page when one of its buttons is tapped: 0 the receivers, 1 the
 * copied receivers, 2 the unread reminder, 3 the notice settings.
 */
public class NoticeButtonEvent {
    /**
     * 0 to 3 as listed above. The editor posts 0 and 1 only while its receivers are not fixed.
     */
    public final int type;

    public NoticeButtonEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
