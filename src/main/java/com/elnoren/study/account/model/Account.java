package com.elnoren.study.account.model;

/**
 * The signed-in user as the account store keeps it.
 */
public class Account {
    public String uid;
    public String puid;
    public String name;
    /** The id of the user's unit. */
    public String fid;
    /** The user's rights level in the unit. */
    public int copyRight;
    public UnitConfigInfo unitConfigInfo;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public String getFid() {
        return fid;
    }

    public int getCopyRight() {
        return copyRight;
    }

    /** The unit's settings; an empty one when the account has none. */
    public UnitConfigInfo getUnitConfigInfo() {
        return unitConfigInfo == null ? new UnitConfigInfo() : unitConfigInfo;
    }
}
