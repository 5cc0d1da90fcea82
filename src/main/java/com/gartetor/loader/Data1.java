package com.gartetor.loader;

/**
 * A platform answer read by Gson: {"result": 1, "msg" or "errorMsg": "...", "data": {...}}.
 * result 1 is success; the error text is "errorMsg", or "msg" when the answer has no "errorMsg".
 */
public class Data1<T> {
    public int result;
    public String msg;
    public String errorMsg;
    public T data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        // Falls back to msg when errorMsg is absent. The result is null only when the answer has
        // neither.
        return errorMsg != null ? errorMsg : msg;
    }

    public T getData() {
        return data;
    }
}
