/*
 * One department as an id and a name, made Parcelable so it can be passed between screens;
 * writeToParcel and the Parcel constructor handle the two strings in the same order, id first.
 */
package com.elnoren.mobile.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One department of a department page.
 */
public class DepartmentBean implements Parcelable {
    public String id;
    public String name;

    /**
     * Empty constructor for filling the public fields directly.
     */
    public DepartmentBean() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public DepartmentBean(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<DepartmentBean> CREATOR = new Creator<DepartmentBean>() {
        public DepartmentBean createFromParcel(Parcel source) {
            return new DepartmentBean(source);
        }

        public DepartmentBean[] newArray(int size) {
            return new DepartmentBean[size];
        }
    };
}
