package com.gartetor.to;

/**
 * An answer of the platform: result 1 for success, else errorMsg, and the data.
 */
public class TData<T> {
    public int result;
    public String errorMsg;
    public T data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
