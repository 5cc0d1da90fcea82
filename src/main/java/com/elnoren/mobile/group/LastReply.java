package com.elnoren.mobile.group;

/**
 * The last reply of a topic, as the topic list's answer gives it.
 */
public class LastReply {
    /**
     * This is an int field, so it reads 0 when the answer leaves it out.
     */
    public int replyId;

    public int getReplyId() {
        return replyId;
    }
}
