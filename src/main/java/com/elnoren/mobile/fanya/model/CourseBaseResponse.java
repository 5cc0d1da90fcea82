package com.elnoren.mobile.fanya.model;

/**
 * The course service's plain answer: result 1 for success, with msg, or errorMsg on failure.
 */
public class CourseBaseResponse {
    public int result;
    public String msg;
    public String errorMsg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
