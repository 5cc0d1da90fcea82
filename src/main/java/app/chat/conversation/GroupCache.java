package app.chat.conversation;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages made on the device for a chat (not sent through the IM service), by chat id, in order.
 */
public class GroupCache {
    public static final Map<String, List<EMMessage>> MESSAGES = new HashMap<>();

    /**
     * Keyed by getTo(), the chat id. Lists are made on the first insert and are never removed
     * here.
     */
    public static synchronized void insert(EMMessage message) {
        List<EMMessage> list = MESSAGES.get(message.getTo());
        if (list == null) {
            list = new ArrayList<>();
            MESSAGES.put(message.getTo(), list);
        }
        list.add(message);
    }
}
