package com.gartetor.to;

import java.util.List;

/**
 * A list of the platform's answers ("list").
 */
public class TList<T> {
    public List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
