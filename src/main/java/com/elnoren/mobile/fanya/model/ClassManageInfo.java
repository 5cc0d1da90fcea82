package com.elnoren.mobile.fanya.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A class's details as the class management service answers them: its student groups, its number
 * of students and whether the user may create groups (groupPower 1).
 */
public class ClassManageInfo implements Parcelable {
    public List<ClassManageGroup> group = new ArrayList<>();
    public int groupPower;
    public int studentCount;

    public ClassManageInfo() {
    }

    protected ClassManageInfo(Parcel in) {
        group = in.createTypedArrayList(ClassManageGroup.CREATOR);
        groupPower = in.readInt();
        studentCount = in.readInt();
    }

    public List<ClassManageGroup> getGroup() {
        return group;
    }

    public int getGroupPower() {
        return groupPower;
    }

    public int getStudentCount() {
        return studentCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(group);
        dest.writeInt(groupPower);
        dest.writeInt(studentCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassManageInfo> CREATOR = new Creator<ClassManageInfo>() {
        @Override
        public ClassManageInfo createFromParcel(Parcel in) {
            return new ClassManageInfo(in);
        }

        @Override
        public ClassManageInfo[] newArray(int size) {
            return new ClassManageInfo[size];
        }
    };
}
