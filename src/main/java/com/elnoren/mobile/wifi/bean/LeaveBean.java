package com.elnoren.mobile.wifi.bean;

/**
 * One person's place in the leave ranking: their leaves in the month (number, duration).
 */
public class LeaveBean {
    public int uid;
    public String uname;
    public int number;
    /**
     * A float, so part units such as 0.5 are kept.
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
