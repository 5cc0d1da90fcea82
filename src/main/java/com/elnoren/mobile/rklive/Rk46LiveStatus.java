package com.elnoren.mobile.rklive;

/** A live room's state: "0" not started, "1" live, "3" over. */
public class Rk46LiveStatus {
    /**
     * Compared as text, so the codes must stay strings such as "1", not numbers.
     */
    public String state;

    public String getState() {
        return state;
    }
}
