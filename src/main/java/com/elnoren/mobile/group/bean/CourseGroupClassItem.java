/*
 * Holds a course group's class id, name and folder rule and passes them between Android components
 * as a Parcelable. writeToParcel writes id, name and rule, and the protected constructor reads
 * them back in that order.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class of a course group: its id and name.
 */
public class CourseGroupClassItem implements Parcelable {
    public String id;
    public String name;
    /** The class's rule for its members' folders: 0 none. */
    public int rule;

    public CourseGroupClassItem() {
    }

    /**
     * The reads mirror writeToParcel exactly; reading rule before the two strings would misread
     * the Parcel's contents.
     */
    protected CourseGroupClassItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        rule = in.readInt();
    }

    public String getName() {
        return name;
    }

    public int getRule() {
        return rule;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(rule);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseGroupClassItem> CREATOR = new Creator<CourseGroupClassItem>() {
        @Override
        public CourseGroupClassItem createFromParcel(Parcel in) {
            return new CourseGroupClassItem(in);
        }

        @Override
        public CourseGroupClassItem[] newArray(int size) {
            return new CourseGroupClassItem[size];
        }
    };
}
