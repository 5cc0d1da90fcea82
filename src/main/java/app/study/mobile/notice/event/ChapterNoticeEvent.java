package app.study.mobile.notice.event;

/**
 * A notice changed in a page (read, processed): its list is to show it anew.
 */
public class ChapterNoticeEvent {
    /**
     * The id of the notice that changed; receivers find its row by it.
     */
    public final int noticeId;

    public ChapterNoticeEvent(int noticeId) {
        this.noticeId = noticeId;
    }
}
