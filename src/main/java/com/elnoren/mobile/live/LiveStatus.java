package com.elnoren.mobile.live;

/** A live lesson's state: livestatus 1 on air, 3 ended, 4 ended (ifreview 1: with a replay). */
public class LiveStatus {
    /**
     * 3 and 4 both mean ended; test for both.
     */
    public int livestatus;
    public int ifreview;

    public int getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(int livestatus) {
        this.livestatus = livestatus;
    }

    public int getIfreview() {
        return ifreview;
    }
}
