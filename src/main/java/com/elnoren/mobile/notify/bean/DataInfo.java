package com.elnoren.mobile.notify.bean;

import java.util.List;

/**
 * The "data" of a list answer: the rows, and for a paged answer where it stopped ("poff").
 */
public class DataInfo<T> {
    public List<T> list;
    public PageInfo poff;

    public List<T> getList() {
        return list;
    }

    public PageInfo getPoff() {
        return poff;
    }
}
