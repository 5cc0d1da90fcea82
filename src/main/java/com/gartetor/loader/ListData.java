package com.gartetor.loader;

/**
 * A page of a list: its items as JSON text, the total and the page index.
 */
public class ListData {
    private String list;
    private int totalCount;
    private int page;

    public String getList() {
        return list;
    }

    public void setList(String list) {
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
