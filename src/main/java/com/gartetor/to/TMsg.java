/*
 * A server answer shaped like TData, except that the payload of type T arrives in msg and there is
 * no data field; errorMsg carries the failure text.
 */
package com.gartetor.to;

import java.io.Serializable;

/**
 * A server answer whose payload comes in "msg": {"result":1,"msg":...,"errorMsg":"..."}.
 */
public class TMsg<T> implements Serializable {
    public int result;
    /**
     * Here msg is the payload, not a message string as in TData.
     */
    public T msg;
    public String errorMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
