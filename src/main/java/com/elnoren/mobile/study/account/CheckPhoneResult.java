package com.elnoren.mobile.study.account;

/**
 * The user's rights as the platform checks them: whether a phone number is bound and what to show.
 */
public class CheckPhoneResult {
    /**
     * The flag as the server sends it; this class does not check its values.
     */
    private int bindPhone;
    private String msg;

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
