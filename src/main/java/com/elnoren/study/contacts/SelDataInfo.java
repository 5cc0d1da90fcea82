/*
 * Collects receivers in the order they are added, so get(index) returns them in that same order,
 * as filled by SelPersonInfo.getSelDataInfo.
 */
package com.elnoren.study.contacts;

import com.elnoren.mobile.notify.bean.SelReceiverInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers picked, in the order they are shown.
 */
public class SelDataInfo {
    public final List<SelReceiverInfo> items = new ArrayList<>();

    public void add(SelReceiverInfo item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public SelReceiverInfo get(int index) {
        return items.get(index);
    }
}
