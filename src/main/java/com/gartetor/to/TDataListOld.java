package com.gartetor.to;

import java.util.ArrayList;
import java.util.List;

/**
 * An older form of the platform's list answer: result, message and the items in "list".
 */
public class TDataListOld<T> {
    private int result;
    private String msg;
    /**
     * Starts empty, so getList is not null unless it is set to null. Parsed JSON can do that.
     */
    private List<T> list = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
