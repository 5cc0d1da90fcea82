/*
 * Turns each attachment into its own text message to one chat and sends it through the chat
 * client's manager, with the attachment stored as a JSON attribute.
 */
package core.mobile.app.chat.sender;

import android.content.Context;

import com.elnoren.mobile.attachment.Attachment;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;

import java.util.List;

/**
 * Sends attachments into a chat (a group chat when group is true), one message each, carrying the
 * attachment as the message's "attachment" attribute.
 */
public class ChatSender {
    public final Context context;

    public ChatSender(Context context) {
        this.context = context;
    }

    public void sendAttachments(String chatId, boolean group, List<Attachment> attachments) {
        // A null list sends nothing.
        if (attachments == null) {
            return;
        }
        for (Attachment attachment : attachments) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setTo(chatId);
            message.setChatType(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
            // The attachment goes through Gson to text and back into a JSONObject. If that fails,
            // only this attachment is skipped and the rest are still sent.
            try {
                message.setAttribute("attachment", new JSONObject(new Gson().toJson(attachment)));
            } catch (Exception e) {
                continue;
            }
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }
}
