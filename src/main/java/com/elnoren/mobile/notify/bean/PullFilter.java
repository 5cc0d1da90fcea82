/*
 * Holds a page of NoticeFilter entries with lastPage, pageSize and lastValue ints, and moves it
 * through an Android Parcel. The list is nested as a typed list between pageSize and lastValue. So
 * NoticeFilter's own write and read order affects whether lastValue is read correctly.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PullFilter implements Parcelable {

    public int lastPage;
    public int pageSize;
    /**
     * Declared as List but always rebuilt as an ArrayList by the Parcel constructor; a null list
     * stays null.
     */
    public List<NoticeFilter> list;
    public int lastValue;

    public int getLastPage() {
        return lastPage;
    }

    public int getLastValue() {
        return lastValue;
    }

    public List<NoticeFilter> getList() {
        return list;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public void setLastValue(int lastValue) {
        this.lastValue = lastValue;
    }

    public void setList(List<NoticeFilter> list) {
        this.list = list;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is lastPage, pageSize, list, lastValue; the constructor reads the same sequence.
        dest.writeInt(this.lastPage);
        dest.writeInt(this.pageSize);
        // Writes the element count, then each NoticeFilter's fields through its writeToParcel, or
        // a null marker when list is null.
        dest.writeTypedList(this.list);
        dest.writeInt(this.lastValue);
    }

    public PullFilter() {
    }

    public PullFilter(Parcel in) {
        this.lastPage = in.readInt();
        this.pageSize = in.readInt();
        // Uses NoticeFilter.CREATOR once per written element, so lastValue is read only after the
        // whole list has been consumed.
        this.list = in.createTypedArrayList(NoticeFilter.CREATOR);
        this.lastValue = in.readInt();
    }

    public static final Parcelable.Creator<PullFilter> CREATOR = new Parcelable.Creator<PullFilter>() {
        @Override
        public PullFilter createFromParcel(Parcel source) {
            return new PullFilter(source);
        }

        @Override
        public PullFilter[] newArray(int size) {
            return new PullFilter[size];
        }
    };
}
