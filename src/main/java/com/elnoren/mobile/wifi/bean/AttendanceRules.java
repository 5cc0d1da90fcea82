/*
 * Holds the schedule of the user's punch group and carries it between components as a Parcelable.
 * It has no setters, so its public fields are filled directly or read back from a Parcel through
 * CREATOR and the Parcel constructor.
 */
package com.elnoren.mobile.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The attendance schedule of the user's punch group: the on-duty and off-duty times of the day
 * ("HH:mm"), a second pair when the day has two shifts (scheduleNum 2), and punchCountStatus,
 * which is 1 while punching follows these rules.
 */
public class AttendanceRules implements Parcelable {
    public int id;
    public String name;
    public int punchCountStatus;
    public int scheduleNum;
    public String startTime;
    public String endTime;
    /**
     * Parcel writes and reads null strings as null, so a second pair that is unset stays null
     * after the round trip.
     */
    public String secondStartTime;
    public String secondEndTime;

    public AttendanceRules() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPunchCountStatus() {
        return punchCountStatus;
    }

    public int getScheduleNum() {
        return scheduleNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSecondStartTime() {
        return secondStartTime;
    }

    public String getSecondEndTime() {
        return secondEndTime;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Fields go in declaration order, and the Parcel constructor must read the same types in the
     * same order, or each later field is read from the wrong position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(punchCountStatus);
        dest.writeInt(scheduleNum);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(secondStartTime);
        dest.writeString(secondEndTime);
    }

    public AttendanceRules(Parcel in) {
        id = in.readInt();
        name = in.readString();
        punchCountStatus = in.readInt();
        scheduleNum = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        secondStartTime = in.readString();
        secondEndTime = in.readString();
    }

    /**
     * Android looks up CREATOR by this name to rebuild objects, so it must stay public, static and
     * final.
     */
    public static final Creator<AttendanceRules> CREATOR = new Creator<AttendanceRules>() {
        public AttendanceRules createFromParcel(Parcel source) {
            return new AttendanceRules(source);
        }

        public AttendanceRules[] newArray(int size) {
            return new AttendanceRules[size];
        }
    };
}
