package com.elnoren.fanya.model;

/**
 * Whether a course has courseware that can be shown on a screen.
 */
public class CourseHasScreenPptResponse {
    private int result;
    private String msg;
    /**
     * True when the course has such courseware. False, the default, when nothing sets it.
     */
    private boolean data;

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

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
