/*
 * A student group of a class, passed between components as a Parcelable. The Parcel constructor
 * reads groupId as a long, then the name, count and type, matching writeToParcel. Getters and
 * setters expose each field.
 */
package com.elnoren.mobile.fanya.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group of students inside a class: its id, name and number of students.
 */
public class ClassManageGroup implements Parcelable {
    /**
     * Held as a long, so the Parcel uses writeLong and readLong for it; switching to readInt would
     * misread every field after it.
     */
    public long groupId;
    public String groupName;
    /**
     * The count is stored as given, not computed from any list.
     */
    public int groupStudentCount;
    /** 2 for the place of the students in no group. */
    public int type;

    public ClassManageGroup() {
    }

    /**
     * Order: groupId, groupName, groupStudentCount, type, the same as writeToParcel.
     */
    protected ClassManageGroup(Parcel in) {
        groupId = in.readLong();
        groupName = in.readString();
        groupStudentCount = in.readInt();
        type = in.readInt();
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupStudentCount() {
        return groupStudentCount;
    }

    public void setGroupStudentCount(int groupStudentCount) {
        this.groupStudentCount = groupStudentCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Any new field must be written here and read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(groupId);
        dest.writeString(groupName);
        dest.writeInt(groupStudentCount);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds groups from a Parcel, which lets ClassManageInfo read its group list with
     * createTypedArrayList.
     */
    public static final Creator<ClassManageGroup> CREATOR = new Creator<ClassManageGroup>() {
        @Override
        public ClassManageGroup createFromParcel(Parcel in) {
            return new ClassManageGroup(in);
        }

        @Override
        public ClassManageGroup[] newArray(int size) {
            return new ClassManageGroup[size];
        }
    };
}
