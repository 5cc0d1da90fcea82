package com.elnoren.mobile.note;

/**
 * One page of the note versions answer: the list, the number of pages and the server's time of
 * the last change, from which the next sync asks.
 */
public class TNoteListData<T> extends TListData<T> {
    public int pageCount;
    /**
     * The server's time, not the device's. It is kept and sent back as the starting point of the
     * next sync.
     */
    public long lastUpdateTime;

    public int getPageCount() {
        return pageCount;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
