package com.elnoren.mobile.fanya.model;

/**
 * The course server's plain answer: whether it worked ("status", or result 1) and its message, or
 * errorMsg on failure.
 */
public class CourseBaseResponse {
    private boolean status;
    private int result;
    private String msg;
    private String errorMsg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
