package com.elnoren.mobile.group;

/**
 * Which screen sent a change of a group or a topic to the lists that listen for it.
 */
public enum NotifyFrom {
    /**
     * Adding a constant means every switch over NotifyFrom must be checked.
     */
    GROUPINFO,
    TOPICBODY,
    TOPICLIST
}
