/*
 * Keeps a mission group's id, name and creator id, and writes them to a Parcel and back in one
 * fixed order.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group of a class's activities (missions): its id, name and who made it.
 */
public class StudentMissionGroup implements Parcelable {
    /**
     * Within this class only the Parcel constructor sets these fields; there are no setters.
     */
    private long id;
    private String name;
    private String createrId;

    public StudentMissionGroup() {
    }

    /**
     * Reads the long id, then the name, then the creator id, the exact order writeToParcel uses;
     * reordering either side corrupts the read.
     */
    protected StudentMissionGroup(Parcel in) {
        id = in.readLong();
        name = in.readString();
        createrId = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreaterId() {
        return createrId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(createrId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel framework finds this field by name to rebuild groups.
     */
    public static final Creator<StudentMissionGroup> CREATOR = new Creator<StudentMissionGroup>() {
        @Override
        public StudentMissionGroup createFromParcel(Parcel in) {
            return new StudentMissionGroup(in);
        }

        @Override
        public StudentMissionGroup[] newArray(int size) {
            return new StudentMissionGroup[size];
        }
    };
}
