/*
 * Carries a cloud disk answer's success flag and message and can be sent through a Parcel, written
 * and read back in the same order.
 */
package com.elnoren.mobile.clouddisk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cloud disk's answer: whether the request succeeded and its message; the answers carrying
 * data extend it.
 */
public class CloudBaseResponse implements Parcelable {
    public boolean result;
    public String msg;

    public CloudBaseResponse() {
    }

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes in as a single byte, 1 or 0; the Parcel constructor reads any nonzero
        // byte back as true.
        dest.writeByte(result ? (byte) 1 : (byte) 0);
        dest.writeString(msg);
    }

    /**
     * Must read the fields in the order writeToParcel wrote them.
     */
    public CloudBaseResponse(Parcel in) {
        result = in.readByte() != 0;
        msg = in.readString();
    }

    public static final Creator<CloudBaseResponse> CREATOR = new Creator<CloudBaseResponse>() {
        @Override
        public CloudBaseResponse createFromParcel(Parcel source) {
            return new CloudBaseResponse(source);
        }

        @Override
        public CloudBaseResponse[] newArray(int size) {
            return new CloudBaseResponse[size];
        }
    };
}
