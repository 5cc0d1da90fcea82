package com.elnoren.mobile.fanya;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a teacher may do in a course: each right is 1 when allowed, 0 when not.
 */
public class CourseAuthority implements Parcelable {
    /** Editing the course's settings and introduction. */
    public int courseset = 1;

    public CourseAuthority() {
    }

    protected CourseAuthority(Parcel in) {
        courseset = in.readInt();
    }

    public int getCourseset() {
        return courseset;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(courseset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseAuthority> CREATOR = new Creator<CourseAuthority>() {
        @Override
        public CourseAuthority createFromParcel(Parcel in) {
            return new CourseAuthority(in);
        }

        @Override
        public CourseAuthority[] newArray(int size) {
            return new CourseAuthority[size];
        }
    };
}
