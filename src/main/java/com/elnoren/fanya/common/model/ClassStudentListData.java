package com.elnoren.fanya.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a class's people: the page number, the number of pages, the last person's id (where
 * the next page starts) and the people.
 */
public class ClassStudentListData<T> {
    public int page;
    public int pageCount;
    public String lastClazzPersonId;
    /**
     * Starts empty rather than null, so it can be iterated unless it is replaced.
     */
    public List<T> list = new ArrayList<>();

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getLastClazzPersonId() {
        return lastClazzPersonId;
    }

    public List<T> getList() {
        return list;
    }
}
