package com.elnoren.mobile.clouddisk.bean;

/** A person a cloud disk folder is shared with; isFriend 1 when the person is already the user's friend. */
public class SharePerson {
    public String puid;
    public String name;
    /**
     * Stays 0 when the answer leaves it out, so a missing value reads as not a friend.
     */
    public int isFriend;

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public int getIsFriend() {
        return isFriend;
    }
}
