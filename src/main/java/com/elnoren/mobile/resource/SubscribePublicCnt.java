package com.elnoren.mobile.resource;

/** How many public items a talent (by puid) has. */
public class SubscribePublicCnt {
    public String puid;
    /**
     * cnt starts at 0, so a count never filled reads as none.
     */
    public int cnt;

    public String getPuid() {
        return puid;
    }

    public int getCnt() {
        return cnt;
    }

}
