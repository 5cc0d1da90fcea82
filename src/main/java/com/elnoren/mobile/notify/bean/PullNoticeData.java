/*
 * Holds one page of notice results: the paging fields lastValue, lastPage, offsetValue and
 * pageSize plus the NoticeInfo list, written to and rebuilt from a Parcel. There is no
 * mySendNoticeCount here, so the layout is long, int, long, int, list, and writeToParcel and the
 * Parcel constructor must keep that order exactly.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.List;

public class PullNoticeData implements Parcelable {

    public long lastValue;
    public int lastPage;
    public long offsetValue;
    public int pageSize;
    public List<NoticeInfo> list;

    public int getLastPage() {
        return lastPage;
    }

    public long getLastValue() {
        return lastValue;
    }

    public List<NoticeInfo> getList() {
        return list;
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

    public void setList(List<NoticeInfo> list) {
        this.list = list;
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
        dest.writeLong(this.lastValue);
        dest.writeInt(this.lastPage);
        dest.writeLong(this.offsetValue);
        dest.writeInt(this.pageSize);
        // A null list comes back as null after the round trip, and an empty list comes back as an
        // empty ArrayList.
        dest.writeTypedList(this.list);
    }

    public PullNoticeData() {
    }

    public PullNoticeData(Parcel in) {
        this.lastValue = in.readLong();
        this.lastPage = in.readInt();
        this.offsetValue = in.readLong();
        this.pageSize = in.readInt();
        // Elements are built by NoticeInfo.CREATOR, so NoticeInfo's own write and read order must
        // agree as well.
        this.list = in.createTypedArrayList(NoticeInfo.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling, so renaming or
     * removing it breaks getParcelableExtra and similar calls.
     */
    public static final Parcelable.Creator<PullNoticeData> CREATOR = new Parcelable.Creator<PullNoticeData>() {
        @Override
        public PullNoticeData createFromParcel(Parcel source) {
            return new PullNoticeData(source);
        }

        @Override
        public PullNoticeData[] newArray(int size) {
            return new PullNoticeData[size];
        }
    };
}
