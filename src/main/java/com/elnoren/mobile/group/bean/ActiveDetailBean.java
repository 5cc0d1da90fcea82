package com.elnoren.mobile.group.bean;

/**
 * One class activity (task) of the answer: its id, the aid of the mission a topic carries.
 */
public class ActiveDetailBean {
    /**
     * 0 until set. It is matched against the aid of the mission a topic carries.
     */
    public int activeId;

    public int getActiveId() {
        return activeId;
    }
}
