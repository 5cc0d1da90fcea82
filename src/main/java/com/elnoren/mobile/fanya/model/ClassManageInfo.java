package com.elnoren.mobile.fanya.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A class's details as the class management service answers them: its student groups, its number
 * of students and whether the user may create groups (groupPower 1); its name and invitation
 * code (with the code's QR image), and its switches (1 on): joining by the code, a teacher's
 * review of each student, leaving the class, adding students by the course's setting, and
 * whether the user may change the class's details (alertClazzDetail).
 */
public class ClassManageInfo implements Parcelable {
    /**
     * This starts as an empty list, but the Parcel constructor replaces it with what
     * createTypedArrayList returns. A null list written out comes back as null.
     */
    public List<ClassManageGroup> group = new ArrayList<>();
    public int groupPower;
    public int studentCount;
    public String clazzName;
    public String clsInviteCode;
    public String clsInviteCodeImg;
    /**
     * This and the switches below default to 0 (off) until they are set.
     */
    public int enableInvitecode;
    public int review;
    public int isretire;
    public int addStudentBycouseSet;
    public int alertClazzDetail;

    public ClassManageInfo() {
    }

    protected ClassManageInfo(Parcel in) {
        // The order must match writeToParcel: the group list first, then the ints and strings as
        // written. Each group is rebuilt through ClassManageGroup.CREATOR, so that class's own
        // read/write pair has to stay in step as well.
        group = in.createTypedArrayList(ClassManageGroup.CREATOR);
        groupPower = in.readInt();
        studentCount = in.readInt();
        clazzName = in.readString();
        clsInviteCode = in.readString();
        clsInviteCodeImg = in.readString();
        enableInvitecode = in.readInt();
        review = in.readInt();
        isretire = in.readInt();
        addStudentBycouseSet = in.readInt();
        alertClazzDetail = in.readInt();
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

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getClsInviteCode() {
        return clsInviteCode;
    }

    public String getClsInviteCodeImg() {
        return clsInviteCodeImg;
    }

    public int getEnableInvitecode() {
        return enableInvitecode;
    }

    public void setEnableInvitecode(int enableInvitecode) {
        this.enableInvitecode = enableInvitecode;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public int getIsretire() {
        return isretire;
    }

    public void setIsretire(int isretire) {
        this.isretire = isretire;
    }

    public int getAddStudentBycouseSet() {
        return addStudentBycouseSet;
    }

    public int getAlertClazzDetail() {
        return alertClazzDetail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList calls each group's writeToParcel. A change to ClassManageGroup's layout
        // therefore changes this parcel too.
        dest.writeTypedList(group);
        dest.writeInt(groupPower);
        dest.writeInt(studentCount);
        dest.writeString(clazzName);
        dest.writeString(clsInviteCode);
        dest.writeString(clsInviteCodeImg);
        dest.writeInt(enableInvitecode);
        dest.writeInt(review);
        dest.writeInt(isretire);
        dest.writeInt(addStudentBycouseSet);
        // Keep this order in step with the Parcel constructor. A new field goes in at the same
        // place on both sides.
        dest.writeInt(alertClazzDetail);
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
