/*
 * A class invitation passed between Android components as a Parcelable. It holds an id, an
 * invitation code, the address behind its QR code and two long times. The fields are private and
 * go through accessors, and the Parcel constructor reads them in the order writeToParcel writes
 * them.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class's invitation: its id, invitation code and the address its QR code encodes.
 */
public class CourseQrCode implements Parcelable {
    private String id;
    private String invitecode;
    private String cls2dbcurl;
    /**
     * createTime and validTime are plain longs; nothing here compares them or checks expiry.
     */
    private long createTime;
    private long validTime;

    public CourseQrCode() {
    }

    /**
     * Reads three strings and then two longs, the same order as writeToParcel; changing only one
     * side shifts every later value.
     */
    protected CourseQrCode(Parcel in) {
        id = in.readString();
        invitecode = in.readString();
        cls2dbcurl = in.readString();
        createTime = in.readLong();
        validTime = in.readLong();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getCls2dbcurl() {
        return cls2dbcurl;
    }

    public void setCls2dbcurl(String cls2dbcurl) {
        this.cls2dbcurl = cls2dbcurl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(invitecode);
        dest.writeString(cls2dbcurl);
        dest.writeLong(createTime);
        dest.writeLong(validTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework calls this to rebuild a CourseQrCode from a Parcel and to make arrays of them.
     */
    public static final Creator<CourseQrCode> CREATOR = new Creator<CourseQrCode>() {
        @Override
        public CourseQrCode createFromParcel(Parcel in) {
            return new CourseQrCode(in);
        }

        @Override
        public CourseQrCode[] newArray(int size) {
            return new CourseQrCode[size];
        }
    };
}
