/*
 * A plain record of one kept search keyword, filled from and written back to the history database
 * by SearchHistoryManager.
 */
package com.elnoren.mobile.search;

/**
 * A keyword searched before: how often, when last, and in which search (type).
 */
public class SearchHistoryItem {
    /**
     * The row key: insert sets it from the new row id (-1 if the row could not be written), and
     * update matches on it.
     */
    public long id;
    public String keyword;
    public int searchCount;
    /**
     * The sort key of getHistory; the largest value comes first.
     */
    public long updateTime;
    public int type;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
