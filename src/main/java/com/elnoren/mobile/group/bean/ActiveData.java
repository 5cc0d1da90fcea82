package com.elnoren.mobile.group.bean;

import java.util.List;

/**
 * The answer listing the class activities (tasks) that the user has already taken part in.
 */
public class ActiveData {
    public int result;
    public List<ActiveDetailBean> data;

    /**
     * Null until set, and stays null if the answer carries no list.
     */
    public List<ActiveDetailBean> getData() {
        return data;
    }
}
