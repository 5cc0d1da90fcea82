package com.elnoren.mobile.wifi.bean;

/**
 * One person counted in a month's statistics: how many times and how long.
 */
public class UserCountBean {
    public int uid;
    public String uname;
    public int number;
    /**
     * A float, so part units such as 1.5 are kept.
     */
    public float duration;

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public int getNumber() {
        return number;
    }

    public float getDuration() {
        return duration;
    }
}
