package com.elnoren.mobile.wifi.bean;

/**
 * The "data" of a statistics page answer: the number of rows in all pages and of people counted.
 */
public class BaseStatisticsDataParams {
    /**
     * total counts the rows of all pages, so it can be larger than the list of one page.
     */
    public int total;
    public int userCount;

    public int getTotal() {
        return total;
    }

    public int getUserCount() {
        return userCount;
    }
}
