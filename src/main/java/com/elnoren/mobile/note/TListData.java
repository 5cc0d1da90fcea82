package com.elnoren.mobile.note;

import java.util.List;

/**
 * The data of a note list answer: {"list":[...]}.
 */
public class TListData<T> {
    /**
     * Null when the answer has no "list" key, so check it before iterating.
     */
    public List<T> list;

    public List<T> getList() {
        return list;
    }
}
