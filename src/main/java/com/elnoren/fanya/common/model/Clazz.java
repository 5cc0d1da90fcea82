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
    /** Whether the class has started, and when it starts (ms); whether the user signed in to it; 1 for questions answered elsewhere. */
    public boolean isstart;
    public long begindate;
    public boolean hasSign;
    public int isthirdaq;
    public Course course;
    /** The user's person id in this class. */
    public String cpi;
    public String bbsid;
    public String chatid;
    /** How many students the class has. */
    public int studentcount;

    public Clazz() {
    }

    /**
     * Must read in exactly the order writeToParcel writes.
     */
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
        isstart = in.readByte() != 0;
        begindate = in.readLong();
        studentcount = in.readInt();
        hasSign = in.readByte() != 0;
        isthirdaq = in.readInt();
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
                // Cleared in finally so a failed write does not leave later writes on this thread
                // without their course.
                WRITING_COURSE.remove();
            }
        } else {
            dest.writeParcelable(null, flags);
        }
        // Booleans travel as bytes, 1 for true.
        dest.writeByte((byte) (isstart ? 1 : 0));
        dest.writeLong(begindate);
        dest.writeInt(studentcount);
        dest.writeByte((byte) (hasSign ? 1 : 0));
        dest.writeInt(isthirdaq);
    }

    /**
     * Per thread, so writes on other threads are not affected.
     */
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
