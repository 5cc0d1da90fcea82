/*
 * A course unit with an id, a name, a list of child header items and a fold flag, which can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.elnoren.mobile.course.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.fanya.model.HeaderItem;

import java.util.List;

/**
 * 课程单元
 */
public class CourseUnit implements Parcelable {
    public String unitId;
    public String unitName;
    public List<HeaderItem> childList;
    /**单元是否收起*/
    public boolean isFold;

    /**
     * Leaves childList null and isFold false until the setters are called.
     */
    public CourseUnit(String unitId, String unitName) {
        this.unitId = unitId;
        this.unitName = unitName;
    }

    public List<HeaderItem> getChildList() {
        return childList;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setChildList(List<HeaderItem> childList) {
        this.childList = childList;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.unitId);
        parcel.writeString(this.unitName);
        parcel.writeByte((byte) (this.isFold ? 1 : 0));
        parcel.writeTypedList(this.childList);
    }

    public CourseUnit() {
    }

    public CourseUnit(Parcel in) {
        this.unitId = in.readString();
        this.unitName = in.readString();
        this.isFold = in.readByte() != 0;
        // HeaderItem.CREATOR rebuilds each child, and a list written as null comes back as null
        // rather than empty.
        this.childList = in.createTypedArrayList(HeaderItem.CREATOR);
    }

    public static final Parcelable.Creator<CourseUnit> CREATOR = new Parcelable.Creator<CourseUnit>() {
        @Override
        public CourseUnit createFromParcel(Parcel source) {
            return new CourseUnit(source);
        }

        @Override
        public CourseUnit[] newArray(int size) {
            return new CourseUnit[size];
        }
    };
}
