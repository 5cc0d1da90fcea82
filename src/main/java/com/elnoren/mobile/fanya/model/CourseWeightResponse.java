package com.elnoren.mobile.fanya.model;

/**
 * The course server's answer to a change of a course's score weights.
 */
public class CourseWeightResponse {
    private boolean status;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
