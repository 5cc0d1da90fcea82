/*
 * Generic holder for a request result: a numeric result code, two messages, the raw response text
 * and typed business data. It is parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor handle the four non-generic fields in one fixed order.
 * data is not written, so a copy rebuilt from a parcel has data null.
 */
package com.elnoren.study.screencast.controllerpanel.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求结果实体类
 *
 */

public class ResponseResult<T> implements Parcelable {

    public int result;
    public String msg;
    public String errorMsg;
    public String rawData;

    public static final String SUCCESS = "success";
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_SUCCESS = 1;
/**
 * Android looks up this static CREATOR to rebuild instances, and createFromParcel delegates to the
 * Parcel constructor.
 */
public static final Parcelable.Creator<ResponseResult> CREATOR
        = new Parcelable.Creator<ResponseResult>() {

    @Override
    public ResponseResult createFromParcel(Parcel in) {
        return new ResponseResult(in);
    }

    @Override
    public ResponseResult[] newArray(int size) {
        return new ResponseResult[size];
    }
};
    /**
     * 返回响应的原始数据数据
     */
    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * 业务数据使用泛型方式封装
     */
    public T data;

    public ResponseResult() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    public T getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMsg() {
        return msg;
    }
    /**
     * 返回的代码
     */
    public int getResult() {
        return result;
    }
    public void setData(T data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is rawData, result, msg, errorMsg, and the Parcel constructor must read in
        // exactly this order or the fields come back shifted.
        dest.writeString(this.rawData);
        dest.writeInt(this.result);
        dest.writeString(this.msg);
        dest.writeString(this.errorMsg);
    }

    public ResponseResult(Parcel in) {
        this.rawData = in.readString();
        this.result = in.readInt();
        this.msg = in.readString();
        this.errorMsg = in.readString();
    }


}
