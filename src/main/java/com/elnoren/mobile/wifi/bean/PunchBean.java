package com.elnoren.mobile.wifi.bean;

/**
 * The "data" of a punch answer: the punch stored, or the name of the account this device last
 * punched for when the server refuses the punch.
 */
public class PunchBean {
    /**
     * Null when the server refuses the punch and sends uname instead.
     */
    public PunchRecord punch;
    public String uname;

    public PunchRecord getPunch() {
        return punch;
    }

    public String getUname() {
        return uname;
    }
}
