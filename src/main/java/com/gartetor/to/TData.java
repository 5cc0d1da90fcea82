/*
 * A server answer held as a plain bean, with a getter and setter over each public field. Readers
 * such as ResultLoaderTask treat result 1 as success and take data, and otherwise show errorMsg.
 */
package com.gartetor.to;

import java.io.Serializable;

/**
 * A server answer: {"result":1,"msg":"...","errorMsg":"...","data":...}; result 1 is success.
 */
public class TData<T> implements Serializable {
    public int result;
    public String msg;
    public String errorMsg;
    /**
     * Serializing a TData writes this field too, so the payload must itself be serializable.
     */
    public T data;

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
