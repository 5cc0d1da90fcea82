package app.chat.event;

/**
 * Posted when the conversation list must be read again; carries what changed (a negative code
 * for a kind of change, as the sender defines it).
 */
public class ChatRefreshEvent {
    public final int type;

    /**
     * The meaning of type is set by whoever posts the event; nothing here checks it.
     */
    public ChatRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
