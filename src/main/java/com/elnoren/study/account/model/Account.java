package com.elnoren.study.account.model;

/**
 * The signed-in user as the account store keeps it.
 */
public class Account {
    public String uid;
    public String puid;
    public String name;
    public String pic;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
