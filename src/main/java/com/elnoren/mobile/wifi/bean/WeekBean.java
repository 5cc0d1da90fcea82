/*
 * One week day for a day picker, passed between screens as a Parcelable. The name and flag are
 * given at construction, and select is changed through setSelect.
 */
package com.elnoren.mobile.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A day of the week: its name, its flag (Calendar's day of week, 1 Sunday to 7 Saturday) and
 * whether it is checked (select 1).
 */
public class WeekBean implements Parcelable {
    public String name;
    public int weekFlag;
    public int select;

    /**
     * select is left at 0, so each new day starts unchecked.
     */
    public WeekBean(String name, int weekFlag) {
        this.name = name;
        this.weekFlag = weekFlag;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches Calendar.DAY_OF_WEEK values, so it can be compared with a Calendar's day directly.
     */
    public int getWeekFlag() {
        return weekFlag;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads name, weekFlag and select in this same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(weekFlag);
        dest.writeInt(select);
    }

    public WeekBean(Parcel in) {
        name = in.readString();
        weekFlag = in.readInt();
        select = in.readInt();
    }

    public static final Creator<WeekBean> CREATOR = new Creator<WeekBean>() {
        public WeekBean createFromParcel(Parcel source) {
            return new WeekBean(source);
        }

        public WeekBean[] newArray(int size) {
            return new WeekBean[size];
        }
    };
}
