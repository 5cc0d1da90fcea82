package com.elnoren.mobile.group;

/**
 * The latest activity of a group, as the dynamics service answers it.
 */
public class DynamicDataInfo {
    /**
     * This stays null unless it is set. A Topic4Newest is read like any Topic.
     */
    public Topic4Newest topic;

    public Topic4Newest getTopic() {
        return topic;
    }
}
