package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class of a course: its id and name and the course it belongs to.
 */
public class Clazz implements Parcelable {
    public String id;
    public String name;
    public String courseid;
    /** 1 when the class has ended. */
    public int state;
    /** 1 when the class is archived. */
    public int isfiled;

    public Clazz() {
    }

    protected Clazz(Parcel in) {
        id = in.readString();
        name = in.readString();
        courseid = in.readString();
        state = in.readInt();
        isfiled = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(courseid);
        dest.writeInt(state);
        dest.writeInt(isfiled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Clazz> CREATOR = new Creator<Clazz>() {
        @Override
        public Clazz createFromParcel(Parcel in) {
            return new Clazz(in);
        }

        @Override
        public Clazz[] newArray(int size) {
            return new Clazz[size];
        }
    };
}
