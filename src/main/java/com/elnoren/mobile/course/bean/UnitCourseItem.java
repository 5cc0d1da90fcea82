/*
 * One row of a course list that stands for either a class or a course unit, tagged by an int type
 * and passable as a Parcelable. Callers set type to one of the TYPE_ constants along with clazz or
 * unit. The class does not check type, and it does not require the matching field to be set.
 */
package com.elnoren.mobile.course.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.fanya.common.model.Clazz;

/**
 * 某个课程的单元及单元下课程的封装类
 */
public class UnitCourseItem implements Parcelable {

    /**
     * These values must stay distinct if rows are told apart by type. TYPE_UNIT is written in hex
     * like the others, not in decimal.
     */
    public static final int TYPE_CLAZZ = 0X0100;//type=256
    public static final int TYPE_CLAZZ_LABEL = 0X0101;//type=257
    public static final int TYPE_UNIT = 0X0099;//type=153
    public static final int TYPE_UNIT_OPTIONS = 0X0102;//type=258
    public int type;
    public Clazz clazz;
    public CourseUnit unit;

    public Clazz getClazz() {
        return clazz;
    }

    public int getType() {
        return type;
    }

    public CourseUnit getUnit() {
        return unit;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(CourseUnit unit) {
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor must read in this same order: type, then clazz, then unit. A null
        // clazz or unit is written as null and read back as null.
        parcel.writeInt(this.type);
        parcel.writeParcelable(this.clazz, i);
        parcel.writeParcelable(this.unit, i);
    }

    public UnitCourseItem() {
    }

    public UnitCourseItem(Parcel in) {
        this.type = in.readInt();
        this.clazz = in.readParcelable(Clazz.class.getClassLoader());
        this.unit = in.readParcelable(CourseUnit.class.getClassLoader());
    }

    public static final Parcelable.Creator<UnitCourseItem> CREATOR = new Parcelable.Creator<UnitCourseItem>() {
        @Override
        public UnitCourseItem createFromParcel(Parcel source) {
            return new UnitCourseItem(source);
        }

        @Override
        public UnitCourseItem[] newArray(int size) {
            return new UnitCourseItem[size];
        }
    };
}
