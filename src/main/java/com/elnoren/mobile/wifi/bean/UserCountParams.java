package com.elnoren.mobile.wifi.bean;

import java.util.List;

/**
 * A page of the people counted in a month's statistics.
 */
public class UserCountParams {
    /**
     * Returned as it came; null is not replaced with an empty list.
     */
    public List<UserCountBean> userList;

    public List<UserCountBean> getUserList() {
        return userList;
    }
}
