package com.elnoren.mobile.fanya.model;

/**
 * The course service's plain answer: result 1 for success, with msg, or errorMsg on failure.
 */
public class CourseBaseResponse {
    public int result;
    /** Some services answer status true instead of result 1. */
    public boolean status;
    public String msg;
    public String errorMsg;

    public int getResult() {
        return result;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
