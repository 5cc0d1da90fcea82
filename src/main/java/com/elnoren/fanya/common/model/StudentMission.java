/*
 * Carries one mission's id, group id, name, type and status, read only through getters, and
 * flattens them to a Parcel in a fixed order.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One activity (mission) of a class: its id, the group it is filed under, name, type and status.
 */
public class StudentMission implements Parcelable {
    /**
     * There are no setters: within this class only the Parcel constructor assigns these fields, so
     * new StudentMission() holds 0 and null.
     */
    private long id;
    private long groupId;
    private String name;
    private int type;
    private int status;

    public StudentMission() {
    }

    /**
     * Must read in the order writeToParcel writes (long id, long groupId, name, type, status); any
     * mismatch shifts every later field.
     */
    protected StudentMission(Parcel in) {
        id = in.readLong();
        groupId = in.readLong();
        name = in.readString();
        type = in.readInt();
        status = in.readInt();
    }

    public long getId() {
        return id;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(groupId);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable lookup point: createFromParcel rebuilds through the protected constructor,
     * and newArray sizes arrays for typed lists.
     */
    public static final Creator<StudentMission> CREATOR = new Creator<StudentMission>() {
        @Override
        public StudentMission createFromParcel(Parcel in) {
            return new StudentMission(in);
        }

        @Override
        public StudentMission[] newArray(int size) {
            return new StudentMission[size];
        }
    };
}
