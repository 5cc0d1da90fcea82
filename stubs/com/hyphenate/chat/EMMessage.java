// Stand-in for the Hyphenate IM SDK's message (com.hyphenate.chat.EMMessage): its type, sender and receiver,
// direction, delivery status, body, read state and attributes.
package com.hyphenate.chat;

import java.util.UUID;

public class EMMessage {
    public enum Type {
        TXT, VOICE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public final Type type;
    public final Direct direct;
    public final String msgId = UUID.randomUUID().toString();
    public String from;
    public String to;
    public Status status = Status.CREATE;
    public ChatType chatType = ChatType.Chat;
    public EMMessageBody body;
    public boolean listened;
    public boolean acked;
    public final java.util.Map<String, Object> attributes = new java.util.HashMap<>();

    public EMMessage(Type type) {
        this(type, Direct.SEND);
    }

    public EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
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

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public boolean isListened() {
        return listened;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    /**
     * Only a JSONObject value can be set here, and nothing reads it back, unlike the SDK, whose
     * message also takes string, number and boolean attributes and has a getter for each.
     */
    public void setAttribute(String name, org.json.JSONObject value) {
        attributes.put(name, value);
    }
}
