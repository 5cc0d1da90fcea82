package com.elnoren.mobile.fanya.model;

/**
 * The course server's plain answer: whether it worked ("status", or result 1) and its message, or
 * errorMsg on failure.
 */
public class CourseBaseResponse {
    /**
     * 1 when it worked, for services that answer "result". If the answer leaves it out, it stays
     * 0.
     */
    public int result;
    /** Some services answer status true instead of result 1. */
    public boolean status;
    public String msg;
    public String errorMsg;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public boolean isStatus() {
        return status;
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
