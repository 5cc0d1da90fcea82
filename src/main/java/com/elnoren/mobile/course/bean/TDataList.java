/*
 * A generic response holder that pairs a result code, messages, raw JSON text and a department
 * unit with a typed list of T. getType hands this class and an element class to DataParser.type,
 * so a parser can be told which T to build even though the type argument is erased at runtime.
 */
package com.elnoren.mobile.course.bean;

import com.gartetor.loader.DataParser;
import com.gartetor.to.DeptUnit;
import com.gartetor.to.TList;

import java.io.Serializable;
import java.lang.reflect.Type;

public class TDataList<T> implements Serializable {

    public String jsonData;
    public String errorMsg;
    public TList<T> data;
    public int result;
    public String msg;
    public DeptUnit unit;

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public TList<T> getData() {
        return data;
    }

    public void setData(TList<T> data) {
        this.data = data;
    }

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

    public DeptUnit getUnit() {
        return unit;
    }

    public void setUnit(DeptUnit unit) {
        this.unit = unit;
    }

    /**
     * The raw Class parameter lets the caller pick T at runtime, and nothing ties it to the T of
     * an existing instance.
     */
    public static Type getType(Class cls){
        return DataParser.type(TDataList.class, cls);
    }
}
