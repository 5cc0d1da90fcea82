package core.study.mobile.chat.manager;

import android.content.Context;

import com.elnoren.mobile.chat.ConversationInfo;

/**
 * The course chat groups' conversations. The IM service is not rebuilt, so a conversation holds the
 * group's id alone.
 */
public class ChatCourseHelper {
    public static ChatCourseHelper getInstance(Context context) {
        // A new helper on each call; the context is not used.
        return new ChatCourseHelper();
    }

    public ConversationInfo getConversation(String chatId) {
        ConversationInfo conversation = new ConversationInfo();
        // Only the id is set; every other field keeps ConversationInfo's defaults.
        conversation.id = chatId;
        return conversation;
    }
}
