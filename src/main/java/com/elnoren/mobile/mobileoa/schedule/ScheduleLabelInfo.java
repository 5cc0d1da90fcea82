package com.elnoren.mobile.mobileoa.schedule;

/**
 * A label the user files schedule items under: its id (sid), name and when it was made.
 */
public class ScheduleLabelInfo {
    public int sid;
    public String name;
    public long creattime;

    public ScheduleLabelInfo() {
    }

    /**
     * A label by name only; sid and creattime stay 0 until set.
     */
    public ScheduleLabelInfo(String name) {
        this.name = name;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public long getCreattime() {
        return creattime;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }
}
