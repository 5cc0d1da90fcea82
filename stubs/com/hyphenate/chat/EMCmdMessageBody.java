// Stand-in for the Hyphenate IM SDK's command message body (com.hyphenate.chat.EMCmdMessageBody): the
// action a command message asks of the receiving app.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    public final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
