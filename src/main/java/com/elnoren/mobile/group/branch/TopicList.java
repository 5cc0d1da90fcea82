package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.UserAuth;

import java.util.List;

/**
 * A group's pinned topics as the topic list loads them, with the user's rights in the group.
 */
public class TopicList {
    /**
     * Null until the answer fills it or setList replaces it.
     */
    public List<Topic> list;
    /**
     * The user's rights arrive with the pinned topics; null if the answer has none.
     */
    public UserAuth userAuth;

    public List<Topic> getList() {
        return list;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setList(List<Topic> list) {
        this.list = list;
    }
}
