package com.elnoren.mobile.wifi.bean;

/**
 * One time going out: where to, besides the common row fields.
 */
public class OutSsBean extends BaseStatisticsBean {
    /**
     * Only the place; the times come from the common row fields.
     */
    public String address;

    public String getAddress() {
        return address;
    }
}
