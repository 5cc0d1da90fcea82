package com.elnoren.study.account.model;

/**
 * The signed-in user as the account store keeps it.
 */
public class Account {
    public String uid;
    public String puid;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }
}
