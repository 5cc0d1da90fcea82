/*
 * Passes a course's id, name and teacherfactor between components as a Parcelable. The three
 * strings travel in the order courseId, courseName, teacherfactor, both in writeToParcel and in
 * the Parcel constructor that CREATOR calls.
 */
package com.elnoren.fanya.aphone.ui.chapter.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** The course a course page is opened for: its id and name. */
public class CourseParams implements Parcelable {
    public String courseId;
    public String courseName;
    public String teacherfactor;

    public CourseParams() {
    }

    /**
     * Reads in the same order writeToParcel writes; a null field comes back as null, since
     * Parcel's string methods carry nulls.
     */
    protected CourseParams(Parcel in) {
        courseId = in.readString();
        courseName = in.readString();
        teacherfactor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeString(courseName);
        dest.writeString(teacherfactor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseParams> CREATOR = new Creator<CourseParams>() {
        @Override
        public CourseParams createFromParcel(Parcel in) {
            return new CourseParams(in);
        }

        @Override
        public CourseParams[] newArray(int size) {
            return new CourseParams[size];
        }
    };
}
