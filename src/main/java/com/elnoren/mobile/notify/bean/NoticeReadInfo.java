/*
 * Holds three ints (count_all, count_read, id) and moves them through an Android Parcel. All three
 * are written and read as ints in that same order. CREATOR rebuilds single objects and arrays.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeReadInfo implements Parcelable {
    public int count_all;
    public int count_read;
    public int id;

    public int getCount_all() {
        return count_all;
    }

    public int getCount_read() {
        return count_read;
    }

    public int getId() {
        return id;
    }

    public void setCount_all(int count_all) {
        this.count_all = count_all;
    }

    public void setCount_read(int count_read) {
        this.count_read = count_read;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are inside the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three are ints, so only their order matters: count_all, count_read, id. Swapping two
        // writes would not fail, but would quietly swap their values on read.
        dest.writeInt(this.count_all);
        dest.writeInt(this.count_read);
        dest.writeInt(this.id);
    }

    public NoticeReadInfo() {
    }

    /**
     * Must read count_all, count_read, id in the same order writeToParcel used.
     */
    public NoticeReadInfo(Parcel in) {
        this.count_all = in.readInt();
        this.count_read = in.readInt();
        this.id = in.readInt();
    }

    public static final Parcelable.Creator<NoticeReadInfo> CREATOR = new Parcelable.Creator<NoticeReadInfo>() {
        @Override
        public NoticeReadInfo createFromParcel(Parcel source) {
            return new NoticeReadInfo(source);
        }

        @Override
        public NoticeReadInfo[] newArray(int size) {
            return new NoticeReadInfo[size];
        }
    };
}
