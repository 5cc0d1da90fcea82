/*
 * Carries a screen name and a list of IPs through a Parcel. The list may be null in memory, but it
 * is written out as a list.
 */
package com.elnoren.mobile.intelligentclassroom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Where a student's screen is pushed: the classroom screen's name and its IPs. */
public class PushParams implements Parcelable {
    public String name;
    public List<String> ips;

    /**
     * Keeps the given list itself, not a copy, so later changes made by the caller show here.
     */
    public PushParams(String name, List<String> ips) {
        this.name = name;
        this.ips = ips;
    }

    protected PushParams(Parcel in) {
        name = in.readString();
        ips = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // A null list is written as an empty one, so after a round trip ips is an empty list
        // rather than null.
        dest.writeStringList(ips == null ? new ArrayList<String>() : ips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushParams> CREATOR = new Creator<PushParams>() {
        @Override
        public PushParams createFromParcel(Parcel in) {
            return new PushParams(in);
        }

        @Override
        public PushParams[] newArray(int size) {
            return new PushParams[size];
        }
    };

    public String getName() {
        return name;
    }

    public List<String> getIps() {
        return ips;
    }

    /** The first IP pushed to, or null when there is none. */
    public String getIp() {
        return ips == null || ips.isEmpty() ? null : ips.get(0);
    }
}
