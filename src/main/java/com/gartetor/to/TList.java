package com.gartetor.to;

import java.util.List;

/**
 * A list of the platform's answers ("list").
 */
public class TList<T> {
    /**
     * No default is set, so this is null when the answer has no "list".
     */
    public List<T> list;
    /** Where the next page starts. */
    public String lastValue;

    public String getLastValue() {
        return lastValue;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
