package com.elnoren.mobile.study.account;

/**
 * An account name used to log in on this device, kept so the login form can offer it again.
 */
public class AccountRecord {
    /**
     * Only the account name; this class holds no password.
     */
    public String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
