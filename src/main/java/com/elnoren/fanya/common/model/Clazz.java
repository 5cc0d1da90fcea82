package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class of a course: its id and name and the course it belongs to.
 */
public class Clazz extends BaseGearBean implements Parcelable {
    public String name;
    public String courseid;
    /** 1 when the class is over: its chapters all open. */
    public int state;
    /** 1 when the class is filed (archived): its chapters all open. */
    public int isfiled;
    public Course course;
    /** The user's person id in this class. */
    public String cpi;
    public String bbsid;
    public String chatid;

    public Clazz() {
    }

    protected Clazz(Parcel in) {
        id = in.readString();
        name = in.readString();
        courseid = in.readString();
        state = in.readInt();
        isfiled = in.readInt();
        cpi = in.readString();
        bbsid = in.readString();
        chatid = in.readString();
        course = in.readParcelable(Course.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(courseid);
        dest.writeInt(state);
        dest.writeInt(isfiled);
        dest.writeString(cpi);
        dest.writeString(bbsid);
        dest.writeString(chatid);
        // A course writes its classes, whose courses are left out (the course holding them).
        if (WRITING_COURSE.get() == null) {
            WRITING_COURSE.set(Boolean.TRUE);
            try {
                dest.writeParcelable(course, flags);
            } finally {
                WRITING_COURSE.remove();
            }
        } else {
            dest.writeParcelable(null, flags);
        }
    }

    private static final ThreadLocal<Boolean> WRITING_COURSE = new ThreadLocal<>();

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
