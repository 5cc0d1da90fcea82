/*
 * Passes a month's date and a department id between screens as a Parcelable: writeToParcel writes
 * the two fields and the Parcel constructor, reached through CREATOR, reads them back.
 */
package com.elnoren.mobile.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a statistics page hands the leave ranking screen: the month's date and the department.
 */
public class ASBundleParams implements Parcelable {
    public long date;
    public String departmentID;

    public ASBundleParams() {
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(String departmentID) {
        this.departmentID = departmentID;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The long goes before the string, and the Parcel constructor reads them in this same order; a
     * new field must be written and read at the same place in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date);
        dest.writeString(departmentID);
    }

    public ASBundleParams(Parcel in) {
        date = in.readLong();
        departmentID = in.readString();
    }

    public static final Creator<ASBundleParams> CREATOR = new Creator<ASBundleParams>() {
        public ASBundleParams createFromParcel(Parcel source) {
            return new ASBundleParams(source);
        }

        public ASBundleParams[] newArray(int size) {
            return new ASBundleParams[size];
        }
    };
}
