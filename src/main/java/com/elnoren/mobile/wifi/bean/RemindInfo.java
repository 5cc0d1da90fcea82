package com.elnoren.mobile.wifi.bean;

/**
 * A punch reminder of one account: its title and content, the type (0 punch, 1 after work), the
 * time of day it rings (remindTime, a timestamp of which only hour and minute count), how it
 * repeats (repeat holds the day flags, looperType a {@link Looper} ordinal), whether it is on
 * (open 1), and operation, the state the reminder's day has reached (3 when the punch it reminds
 * of is done; 0 when it is to ring again).
 */
public class RemindInfo {
    /**
     * looperType stores the ordinal, so reordering these constants or inserting one changes the
     * meaning of stored values; add new ones at the end.
     */
    public enum Looper {
        ONCE, EVERY_DAY, EVERY_WORKING_DAY, WEEK_DAY
    }

    public long remindId;
    public String puid;
    public String title;
    public String content;
    public int remindType;
    /**
     * The date part of the timestamp is ignored; 8:30 on any day rings at 8:30.
     */
    public long remindTime;
    public long happenTime;
    public String repeat;
    public int looperType;
    /**
     * Starts at 1, so a new reminder is on until it is turned off.
     */
    public int open = 1;
    /**
     * Starts at 0, the state in which the reminder is to ring again.
     */
    public int operation;

    public long getRemindId() {
        return remindId;
    }

    public void setRemindId(long remindId) {
        this.remindId = remindId;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public long getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(long happenTime) {
        this.happenTime = happenTime;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public int getLooperType() {
        return looperType;
    }

    public void setLooperType(int looperType) {
        this.looperType = looperType;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}
