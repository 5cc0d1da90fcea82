package lib.app.study.chat.manager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

/**
 * The user's conversations in the IM service.
 */
public class ConversationManager {
    /** The chat group with that id as the IM client knows it, or null. */
    public static EMGroup getGroup(String groupId) {
        return EMClient.getInstance().groupManager().getGroup(groupId);
    }

    /** Sends the message through the IM client. */
    public static void sendMessage(EMMessage message) {
        // The call returns nothing, so any outcome of the send has to be read from the message
        // itself.
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
