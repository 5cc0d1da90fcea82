// Stand-in for the Hyphenate IM SDK's chat manager (com.hyphenate.chat.EMChatManager). The IM service
// is not rebuilt: a sent message goes nowhere and stays on the device, in the order sent.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {
    public final List<EMMessage> sent = new ArrayList<>();

    public synchronized void sendMessage(EMMessage message) {
        sent.add(message);
    }
}
