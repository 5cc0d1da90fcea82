package com.gartetor.loader;

import java.util.List;

/**
 * A page of a list: its items, the total and the page index.
 */
public class ListData<T> {
    /**
     * Until set, list is null and both counts are 0.
     */
    private List<T> list;
    private int totalCount;
    private int page;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
