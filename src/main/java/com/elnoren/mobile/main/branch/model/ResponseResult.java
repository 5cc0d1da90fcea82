package com.elnoren.mobile.main.branch.model;

/**
 * A platform answer read as a whole: {"result": 1, "msg": "...", "errorMsg": "...", "data": ...};
 * result 1 is success.
 */
public class ResponseResult<T> {
    public int result;
    public String msg;
    public String errorMsg;
    public T data;
    /**
     * Set only through setRawData, not read from the answer's fields.
     */
    public String rawData;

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

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
