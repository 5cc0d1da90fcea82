// Stand-in for the Hyphenate IM SDK's message (com.hyphenate.chat.EMMessage): its type, sender and receiver.
package com.hyphenate.chat;

public class EMMessage {
    public enum Type {
        TXT, CMD
    }

    public final Type type;
    public String from;
    public String to;

    public EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
