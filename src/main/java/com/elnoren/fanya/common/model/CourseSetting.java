/*
 * Holds the list of setting records the server sends and implements Parcelable so it can be
 * written to a Parcel.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A course's settings as the server sends them in "coursesetting".
 */
public class CourseSetting implements Parcelable {
    /**
     * Null until it is filled from outside, since nothing in this class creates it.
     */
    public List<Setting> data;

    /** One setting record: whether the course's cover (and its wrong-question set) is hidden (1). */
    public static class Setting {
        public int hiddencoursecover;
        public int hiddenwrongset;

        public int getHiddenwrongset() {
            return hiddenwrongset;
        }

        public int getHiddencoursecover() {
            return hiddencoursecover;
        }

        public void setHiddencoursecover(int hiddencoursecover) {
            this.hiddencoursecover = hiddencoursecover;
        }
    }

    public CourseSetting() {
    }

    public List<Setting> getData() {
        return data;
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing; any field added to one must be
     * added to the other in the same order.
     */
    protected CourseSetting(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: the framework finds this static field by name to rebuild instances.
     */
    public static final Creator<CourseSetting> CREATOR = new Creator<CourseSetting>() {
        @Override
        public CourseSetting createFromParcel(Parcel in) {
            return new CourseSetting(in);
        }

        @Override
        public CourseSetting[] newArray(int size) {
            return new CourseSetting[size];
        }
    };
}
