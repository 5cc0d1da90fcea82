package com.elnoren.mobile.group.module;

import com.gartetor.to.TData;

/**
 * The server's answer holding a page of topics (T: the item, Topic): result, msg, errorMsg and
 * the page as data.
 */
public class TopicOffsetListData<T> extends TData<TopicOffsetData<T>> {
    /**
     * Only narrows the page's type to TopicOffsetData of the items; the value is the parent's own.
     */
    @Override
    public TopicOffsetData<T> getData() {
        return super.getData();
    }
}
