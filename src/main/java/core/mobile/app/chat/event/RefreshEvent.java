package core.mobile.app.chat.event;

/**
 * Posted on the event bus when a class topic was saved (0) or published (1), so that the lists
 * showing it load again.
 */
public class RefreshEvent {
    /**
     * 0 after a save, 1 after a publish; other values are not checked.
     */
    public final int type;

    public RefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
