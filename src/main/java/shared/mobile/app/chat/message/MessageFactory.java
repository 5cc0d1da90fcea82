package shared.mobile.app.chat.message;

import com.hyphenate.chat.EMMessage;

/**
 * Makes the IM messages the app sends.
 */
public class MessageFactory {
    /** A command message: it tells the other side something and shows nothing in the chat. */
    public static EMMessage createCmdMessage() {
        // Sets only the type. Receiver and content are left to the caller.
        return EMMessage.createSendMessage(EMMessage.Type.CMD);
    }
}
