package com.gartetor.to;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A platform answer with a list: {"result": 1, "msg": "...", "errorMsg": "...",
 * "data": {"list": [...]}}; result 1 is success.
 */
public class TDataList<T> implements Serializable {
    public int result;
    public String msg;
    public String errorMsg;
    public List<T> list = new ArrayList<>();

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

    public List<T> getList() {
        return list;
    }
}
