package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the server gives for cloning a course ("cloneJson" of the course management answer): the
 * clone's title and the address another teacher opens to take the copy. The course management
 * screen hands it to the create-course screen (a copy for oneself) or forwards it (to another).
 */
public class CourseCloneJson implements Parcelable {
    public String title;
    public String url;

    public CourseCloneJson() {
    }

    protected CourseCloneJson(Parcel in) {
        // Read in the order written: title, then url.
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseCloneJson> CREATOR = new Creator<CourseCloneJson>() {
        @Override
        public CourseCloneJson createFromParcel(Parcel in) {
            return new CourseCloneJson(in);
        }

        @Override
        public CourseCloneJson[] newArray(int size) {
            return new CourseCloneJson[size];
        }
    };
}
