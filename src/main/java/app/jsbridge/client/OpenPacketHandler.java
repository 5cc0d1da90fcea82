/*
 * Records that a packet was opened from the web page and reports it to the chat. The payload names
 * the chat in chatid and its kind in isSingleChat, and is also parsed as a whole into
 * PacketReceiveInfo. After the packet is marked received, the handler either caches a local
 * message in GroupCache, when creator and receiver are the same, or sends a command message
 * through the chat SDK.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.mobile.chat.PacketReceiveInfo;
import com.gartetor.ui.WebClient;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.common.json.GsonProvider;
import app.chat.conversation.GroupCache;
import app.chat.store.PacketReceiptHelper;
import app.chat.util.TextEmojiParser;
import app.jsbridge.ClientAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开红包
 */
@NBSInstrumented
@ClientAction(name = "CLIENT_OPEN_PACKET")
public class OpenPacketHandler extends BaseJsHandler {
    public OpenPacketHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
            String chatId = jsonObject.optString("chatid");
            // optString returns an empty string for a missing chatid, so both cases stop here
            // without any effect.
            if (chatId == null || chatId.equals("")) {
                return;
            }
            int isSingleChat = jsonObject.optInt("isSingleChat");
            // Only 1, 2 and 10 are handled; any other value, including a missing one read as 0,
            // does nothing.
            if (isSingleChat == 1 ||
                    isSingleChat == 2 ||
                    isSingleChat == 10) {
                Gson gson = GsonProvider.get();
                PacketReceiveInfo packetReceiveInfo = null;
                if (gson instanceof Gson) {
                    //noinspection ConstantConditions
                    packetReceiveInfo = NBSGsonInstrumentation.fromJson(gson, data, PacketReceiveInfo.class);
                } else {
                    packetReceiveInfo = gson.fromJson(data, PacketReceiveInfo.class);
                }
                if (packetReceiveInfo != null) {
                    // The packet is marked received with the value 1 before either branch runs.
                    PacketReceiptHelper.get(activity).markReceived(packetReceiveInfo.getPacketId(), 1);
                    // When the creator is also the receiver, no command is sent; a local message
                    // built from the packet info is cached instead.
                    if (packetReceiveInfo.getCreateId().equals(packetReceiveInfo.getReceiveId())) {
                        GroupCache.insert(TextEmojiParser.toMessage(packetReceiveInfo, chatId));
                    } else {

                        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                        // Maps the flag to a chat type: 1 is a group chat, 2 a one-to-one chat and
                        // 10 a chat room.
                        if (isSingleChat == 1) {
                            message.setChatType(EMMessage.ChatType.GroupChat);
                        } else if (isSingleChat == 2) {
                            message.setChatType(EMMessage.ChatType.Chat);
                        } else if (isSingleChat == 10) {
                            message.setChatType(EMMessage.ChatType.ChatRoom);
                        }


                        EMCmdMessageBody cmdMessageBody = new EMCmdMessageBody("redPacketReceive");
                        message.addBody(cmdMessageBody);
                        message.setTo(chatId);
                        try {
                            // The whole original payload travels in the data attribute, with the
                            // command action redPacketReceive addressed to chatId.
                            message.setAttribute("data", NBSJSONObjectInstrumentation.init(data));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EMClient.getInstance().chatManager().sendMessage(message);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
