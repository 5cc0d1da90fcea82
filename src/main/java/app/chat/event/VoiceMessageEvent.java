package app.chat.event;

/**
 * A voice message has been played to its end for the first time.
 */
public class VoiceMessageEvent {
    /**
     * Identifies the message; the event carries nothing else.
     */
    public final String msgId;

    public VoiceMessageEvent(String msgId) {
        this.msgId = msgId;
    }
}
