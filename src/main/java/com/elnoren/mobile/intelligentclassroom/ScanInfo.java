/*
 * Holds a screen's name and its list of NetInfo entries. They are parcelled as a string followed
 * by a typed list that uses NetInfo's own writer and CREATOR.
 */
package com.elnoren.mobile.intelligentclassroom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A classroom screen's scan code: the screen's name and the networks it is on. */
public class ScanInfo implements Parcelable {
    public String name;
    public List<NetInfo> data;

    public ScanInfo() {
    }

    protected ScanInfo(Parcel in) {
        name = in.readString();
        // Rebuilds each NetInfo with NetInfo.CREATOR, matching writeTypedList in writeToParcel; a
        // null list written there reads back as null.
        data = in.createTypedArrayList(NetInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanInfo> CREATOR = new Creator<ScanInfo>() {
        @Override
        public ScanInfo createFromParcel(Parcel in) {
            return new ScanInfo(in);
        }

        @Override
        public ScanInfo[] newArray(int size) {
            return new ScanInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public List<NetInfo> getData() {
        return data;
    }
}
