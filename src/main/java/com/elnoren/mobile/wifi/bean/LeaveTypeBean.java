package com.elnoren.mobile.wifi.bean;

/**
 * A leave type (id and name) with the number of leaves of that type in the period asked for.
 */
public class LeaveTypeBean {
    public int id;
    public String name;
    /**
     * The number of leaves of this type, not of people.
     */
    public int count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
