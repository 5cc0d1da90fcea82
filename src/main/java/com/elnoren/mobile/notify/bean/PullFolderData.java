/*
 * Holds one page of folder results and passes it between components as a Parcel. The page carries
 * the paging fields (lastValue, lastPage, offsetValue, pageSize), a count in mySendNoticeCount and
 * the Folders list. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel carries no field names. CREATOR is the entry point Android uses to rebuild the
 * object.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PullFolderData implements Parcelable {

    public long lastValue;
    public int lastPage;
    public int mySendNoticeCount;
    public long offsetValue;
    public int pageSize;
    public List<Folders> list;

    public int getLastPage() {
        return lastPage;
    }

    public long getLastValue() {
        return lastValue;
    }

    public List<Folders> getList() {
        return list;
    }

    public int getMySendNoticeCount() {
        return mySendNoticeCount;
    }

    public long getOffsetValue() {
        return offsetValue;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public void setLastValue(long lastValue) {
        this.lastValue = lastValue;
    }

    public void setList(List<Folders> list) {
        this.list = list;
    }

    public void setMySendNoticeCount(int mySendNoticeCount) {
        this.mySendNoticeCount = mySendNoticeCount;
    }

    public void setOffsetValue(long offsetValue) {
        this.offsetValue = offsetValue;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (long, int, int, long, int, list) is exactly the order the Parcel
        // constructor reads back, so adding or moving a field means changing both places.
        dest.writeLong(this.lastValue);
        dest.writeInt(this.lastPage);
        dest.writeInt(this.mySendNoticeCount);
        dest.writeLong(this.offsetValue);
        dest.writeInt(this.pageSize);
        // A null list is written as a marker, and createTypedArrayList then returns null rather
        // than an empty list.
        dest.writeTypedList(this.list);
    }

    public PullFolderData() {
    }

    public PullFolderData(Parcel in) {
        this.lastValue = in.readLong();
        this.lastPage = in.readInt();
        this.mySendNoticeCount = in.readInt();
        this.offsetValue = in.readLong();
        this.pageSize = in.readInt();
        // Each element is rebuilt through Folders.CREATOR, so Folders must itself be Parcelable.
        this.list = in.createTypedArrayList(Folders.CREATOR);
    }

    public static final Parcelable.Creator<PullFolderData> CREATOR = new Parcelable.Creator<PullFolderData>() {
        @Override
        public PullFolderData createFromParcel(Parcel source) {
            return new PullFolderData(source);
        }

        @Override
        public PullFolderData[] newArray(int size) {
            return new PullFolderData[size];
        }
    };
}
