package com.elnoren.mobile.notify.bean;

/**
 * Where a paged answer stopped: lastPage 1 when it was the last page, lastValue the cursor to
 * continue from.
 */
public class PageInfo {
    public int lastPage;
    public long lastValue;

    public int getLastPage() {
        return lastPage;
    }

    public long getLastValue() {
        return lastValue;
    }
}
