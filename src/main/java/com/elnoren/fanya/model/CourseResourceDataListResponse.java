package com.elnoren.fanya.model;

/**
 * A page of a course's resources: result, message, the page asked from (_from_) and the items as JSON text.
 */
public class CourseResourceDataListResponse {
    private int result;
    private String msg;
    private int _from_;
    /**
     * The items as unparsed JSON text; callers parse it into the type they expect.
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

    public int get_from_() {
        return _from_;
    }

    public void set_from_(int _from_) {
        this._from_ = _from_;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
