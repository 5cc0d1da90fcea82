package com.elnoren.mobile.group.bean;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;

/**
 * What a topic screen is opened for: the group, the topic and where it was opened from.
 */
public class TopicArgsBean {
    public Group group;
    public Topic topic;
    public int from;

    public TopicArgsBean(Group group, Topic topic, int from) {
        this.group = group;
        this.topic = topic;
        this.from = from;
    }
}
