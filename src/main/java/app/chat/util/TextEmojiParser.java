/*
 * Builds a received CMD message with action "redPacketReceive" whose sender and receiver are both
 * the chat id, carrying the packet info as a JSON attribute named data.
 */
package app.chat.util;

import com.elnoren.mobile.chat.PacketReceiveInfo;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.json.GsonProvider;

/**
 * Makes the chat's notice that a red packet was received, as a message of the chat.
 */
public class TextEmojiParser {

    public static EMMessage toMessage(PacketReceiveInfo info, String chatId) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody("redPacketReceive"));
        message.setFrom(chatId);
        message.setTo(chatId);
        try {
            // On a JSON error the message is still returned, only without the data attribute.
            message.setAttribute("data", new JSONObject(GsonProvider.getGson().toJson(info)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }
}
