package com.elnoren.mobile.fanya.model;

/**
 * The course server's answer to a change of a course's score weights, or (result 1) the weights
 * it holds for a class.
 */
public class CourseWeightResponse {
    /**
     * A change is answered through status and msg. A fetch is answered through result 1 and data.
     */
    private boolean status;
    private String msg;
    private int result;
    private CourseWeight data;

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

    public int getResult() {
        return result;
    }

    public CourseWeight getData() {
        return data;
    }
}
