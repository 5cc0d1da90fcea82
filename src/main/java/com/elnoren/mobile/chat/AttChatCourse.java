package com.elnoren.mobile.chat;

import com.elnoren.mobile.live.LiveStatus;

/** A live course activity sent in a chat: its title, subtitle and live state. */
public class AttChatCourse {
    public String title;
    /**
     * See getType for the one known value of type.
     */
    public int type;
    public String subTitle;
    public LiveStatus liveStatus;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public LiveStatus getLiveStatus() {
        return liveStatus;
    }

    /** 1: a live class. */
    public int getType() {
        return type;
    }
}
