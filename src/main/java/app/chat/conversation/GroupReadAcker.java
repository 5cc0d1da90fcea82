package app.chat.conversation;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * Tells a group chat that the user has read one of its messages.
 */
public class GroupReadAcker {
    public static void ackGroupMessageRead(Context context, EMMessage message) {
        // The last argument is sent as the ack's empty extra content.
        EMClient.getInstance().chatManager().ackGroupMessageRead(message.getTo(), message.getMsgId(), "");
        // Records on the message that its read ack was sent.
        message.setAcked(true);
    }
}
