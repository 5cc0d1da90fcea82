package com.elnoren.library.data;

/**
 * A platform answer whose "data" is one object of type T, with its result (1 for success) and message.
 */
public class DataModel<T> {
    public T data;
    public int result;
    public String msg;
    /**
     * A message kept beside msg; either may be null when the answer leaves it out.
     */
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

    public T getData() {
        return data;
    }
}
