package com.elnoren.mobile.notify.bean;

/**
 * A list answer: {"result":1,"errorMsg":..,"data":{"list":[..],"poff":{..}}}; result 1 is
 * success.
 */
public class TListNewData<T> {
    public int result;
    public String errorMsg;
    public DataInfo<T> data;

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

    public DataInfo<T> getData() {
        return data;
    }
}
