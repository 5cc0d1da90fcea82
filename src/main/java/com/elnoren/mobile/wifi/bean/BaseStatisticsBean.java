package com.elnoren.mobile.wifi.bean;

/**
 * One row of a statistics list: who, from when to when, how long, and why.
 */
public class BaseStatisticsBean {
    public int uid;
    public String uname;
    public long startTime;
    public long endTime;
    /**
     * duration is a float, so it can hold part units such as 1.5.
     */
    public float duration;
    public String reason;

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getDuration() {
        return duration;
    }

    public String getReason() {
        return reason;
    }
}
