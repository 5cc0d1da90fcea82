/*
 * Holds one page of department results, made of paging values (lastPage, pageSize, lastValue) and
 * a list of DepartmentBean, and passes it through a Parcel. The three numbers are written first
 * and the list last, and the Parcel constructor reads them in that same order. getList covers a
 * null list by putting an empty one in its place.
 */
package com.elnoren.mobile.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DepartmentEntity implements Parcelable {
    public int lastPage;
    public int pageSize;
    public long lastValue;
    public List<DepartmentBean> list;

    public DepartmentEntity() {
    }

    public int getLastPage() {
        return lastPage;
    }

    public long getLastValue() {
        return lastValue;
    }

    /**
     * A null list is replaced with a new ArrayList that is stored in the field. Later calls
     * therefore return that same list, and items added through it are kept.
     */
    public List<DepartmentBean> getList() {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        return this.list;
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

    public void setList(List<DepartmentBean> list) {
        this.list = list;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lastPage);
        dest.writeInt(this.pageSize);
        dest.writeLong(this.lastValue);
        // The whole list goes through DepartmentBean's own Parcelable writing. A null list is
        // written as a null marker.
        dest.writeTypedList(this.list);
    }

    public DepartmentEntity(Parcel in) {
        this.lastPage = in.readInt();
        this.pageSize = in.readInt();
        this.lastValue = in.readLong();
        // Uses DepartmentBean.CREATOR to rebuild each item. A null marker gives back a null list,
        // which getList later replaces.
        this.list = in.createTypedArrayList(DepartmentBean.CREATOR);
    }

    public static final Parcelable.Creator<DepartmentEntity> CREATOR = new Parcelable.Creator<DepartmentEntity>() {
        public DepartmentEntity createFromParcel(Parcel source) {
            return new DepartmentEntity(source);
        }

        public DepartmentEntity[] newArray(int size) {
            return new DepartmentEntity[size];
        }
    };
}
