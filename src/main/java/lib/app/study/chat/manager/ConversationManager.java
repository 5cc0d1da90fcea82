package lib.app.study.chat.manager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

/**
 * The user's conversations in the IM service.
 */
public class ConversationManager {
    /** The chat group with that id as the IM client knows it, or null. */
    public static EMGroup getGroup(String groupId) {
        return EMClient.getInstance().groupManager().getGroup(groupId);
    }
}
