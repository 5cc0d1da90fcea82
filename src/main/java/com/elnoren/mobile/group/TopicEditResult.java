package com.elnoren.mobile.group;

/**
 * The server's answer to a topic written or edited: the topic's id.
 */
public class TopicEditResult {
    /**
     * The id the server answered for the topic; stays 0 if nothing sets it.
     */
    public long topicId;

    public long getTopicId() {
        return topicId;
    }
}
