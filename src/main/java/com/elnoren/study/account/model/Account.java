package com.elnoren.study.account.model;

/**
 * The signed-in user as the account store keeps it.
 */
public class Account {
    public String uid;
    public String puid;
    /** The id of the account's unit (school or company). */
    public String fid;
    public String name;
    public String pic;
    public String schoolname;
    /** The user's rights level in the unit. */
    public int copyRight;
    public UnitConfigInfo unitConfigInfo;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    /** The address of the account's picture. */
    public String getPic() {
        return pic;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public int getCopyRight() {
        return copyRight;
    }

    /** The unit's settings; an empty one when the account has none. */
    public UnitConfigInfo getUnitConfigInfo() {
        return unitConfigInfo == null ? new UnitConfigInfo() : unitConfigInfo;
    }
}
