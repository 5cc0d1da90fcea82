package com.elnoren.mobile.wifi.bean;

/**
 * The counts of a department's day or month: leaves, times going out, overtimes and punches,
 * each with the number of people.
 */
public class StatisticsSummary {
    public static class Count {
        public int number;
        public int userCount;
    }

    public Count leave;
    public Count out;
    public Count overtime;
    public Count attendance;

    /** The counts of a kind (1 leave, 2 going out, 3 overtime, 4 attendance), zero when missing. */
    public Count of(int type) {
        // Any type other than 1, 2 or 3, such as 0 or 5, gives the attendance count.
        Count count = type == 1 ? leave : type == 2 ? out : type == 3 ? overtime : attendance;
        // The fresh Count holds zeros and is not stored, so anything written to it is lost.
        return count == null ? new Count() : count;
    }
}
