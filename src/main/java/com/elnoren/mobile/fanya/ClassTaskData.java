package com.elnoren.mobile.fanya;

/**
 * A page of a class's task folders or courseware: result, message and the items as JSON text.
 */
public class ClassTaskData {
    private int result;
    private String msg;
    /**
     * data is JSON text, not an object. The caller parses it into folder or courseware items
     * itself.
     */
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
