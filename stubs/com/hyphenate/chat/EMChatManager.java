// Stand-in for the Hyphenate IM SDK's chat manager (com.hyphenate.chat.EMChatManager). The IM service
// is not rebuilt: a sent message or read receipt goes nowhere and stays on the device, in the order
// sent, and no attachment can be downloaded.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {
    public final List<EMMessage> sent = new ArrayList<>();
    public final List<String> readAcks = new ArrayList<>();

    public synchronized void sendMessage(EMMessage message) {
        sent.add(message);
    }

    /** No IM server to download from: the message's attachment stays missing. */
    public void downloadAttachment(EMMessage message) {
        message.setStatus(EMMessage.Status.FAIL);
    }

    public synchronized void ackMessageRead(String to, String messageId) {
        readAcks.add(messageId);
    }

    public synchronized void ackGroupMessageRead(String to, String messageId, String ext) {
        readAcks.add(messageId);
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.listened = true;
    }
}
