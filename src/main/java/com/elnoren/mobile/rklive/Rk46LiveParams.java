package com.elnoren.mobile.rklive;

/** A chapter's live room as the course service gives it: its offline archive and room password. */
public class Rk46LiveParams {
    private String tag;
    private String offlineUrl;
    private String sub_roomid;

    public String getTag() { return tag; }
    public String getOfflineUrl() { return offlineUrl; }
    public String getSub_roomid() { return sub_roomid; }
}
