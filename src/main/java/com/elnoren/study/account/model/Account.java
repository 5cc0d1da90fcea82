package com.elnoren.study.account.model;

/**
 * The signed-in user as the account store keeps it.
 */
public class Account {
    public String uid;
    public String puid;
    public String fid;
    public String name;
    public String pic;
    public String schoolname;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    /** The id of the account's unit (school or company). */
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
}
