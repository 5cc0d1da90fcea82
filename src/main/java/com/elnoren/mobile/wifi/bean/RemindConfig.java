package com.elnoren.mobile.wifi.bean;

/**
 * The alarms set for a reminder: the reminder it belongs to and the alarm ids of up to seven
 * week days (0 where no alarm is set).
 */
public class RemindConfig {
    public long id;
    public long bindRemindId;
    /**
     * 0 means that day has no alarm.
     */
    public long clockId1;
    public long clockId2;
    public long clockId3;
    public long clockId4;
    public long clockId5;
    public long clockId6;
    public long clockId7;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBindRemindId() {
        return bindRemindId;
    }

    public void setBindRemindId(long bindRemindId) {
        this.bindRemindId = bindRemindId;
    }

    public void setClockId1(long clockId1) {
        this.clockId1 = clockId1;
    }

    public void setClockId2(long clockId2) {
        this.clockId2 = clockId2;
    }

    public void setClockId3(long clockId3) {
        this.clockId3 = clockId3;
    }

    public void setClockId4(long clockId4) {
        this.clockId4 = clockId4;
    }

    public void setClockId5(long clockId5) {
        this.clockId5 = clockId5;
    }

    public void setClockId6(long clockId6) {
        this.clockId6 = clockId6;
    }

    public void setClockId7(long clockId7) {
        this.clockId7 = clockId7;
    }

    /** Every alarm id set, clock 1 first. */
    public long[] getClockIds() {
        // The array always has seven entries, with 0 for each day without an alarm, so callers
        // must skip the zeros.
        return new long[]{clockId1, clockId2, clockId3, clockId4, clockId5, clockId6, clockId7};
    }
}
