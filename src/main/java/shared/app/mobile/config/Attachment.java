package shared.app.mobile.config;

/**
 * Build switches of the chat.
 */
public class Attachment {
    /** The voice input panel follows the finger itself: drag up to cancel, lift to finish. */
    public static boolean YUNYING_CHATL = true;
}
