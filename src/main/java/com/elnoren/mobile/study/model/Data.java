package com.elnoren.mobile.study.model;

/**
 * A platform answer: result 1 for success, its message and its data.
 */
public class Data<T> {
    private int result;
    private String msg;
    private T data;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
