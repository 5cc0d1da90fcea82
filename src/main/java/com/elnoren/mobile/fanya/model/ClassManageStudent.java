/*
 * A class member as the management service lists it, passed between components as a Parcelable.
 * The Parcel constructor reads five strings and four ints, interleaved in the same order
 * writeToParcel writes them. Setters exist only for role, type, integral and addScore, so code can
 * change these after loading while the ids, names and url keep their loaded values unless the
 * public fields are set directly.
 */
package com.elnoren.mobile.fanya.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A student of a class as the class management service lists it: user and person ids, name,
 * login name (the student number), role (3 a student, 4 an assistant), points and scores. type 1
 * marks the list's tip row, which is no student.
 */
public class ClassManageStudent implements Parcelable {
    public String uid;
    public String personId;
    public String name;
    public String loginName;
    public int role;
    /**
     * Anything other than 1, including the default 0, is a student row.
     */
    public int type;
    /**
     * integral and addScore are ints; a missing value stays 0.
     */
    public int integral;
    public int addScore;
    public String url;

    public ClassManageStudent() {
    }

    /**
     * Reads uid, personId, name, loginName, role, type, integral, addScore, url; the five strings
     * and four ints must keep this order to match writeToParcel.
     */
    protected ClassManageStudent(Parcel in) {
        uid = in.readString();
        personId = in.readString();
        name = in.readString();
        loginName = in.readString();
        role = in.readInt();
        type = in.readInt();
        integral = in.readInt();
        addScore = in.readInt();
        url = in.readString();
    }

    public String getUid() {
        return uid;
    }

    public String getPersonId() {
        return personId;
    }

    public String getName() {
        return name;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getRole() {
        return role;
    }

    /**
     * Changing the role here affects only this copy; a parcelled copy keeps the value it was
     * written with.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getAddScore() {
        return addScore;
    }

    public void setAddScore(int addScore) {
        this.addScore = addScore;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The url is written last, matching the constructor's last read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(personId);
        dest.writeString(name);
        dest.writeString(loginName);
        dest.writeInt(role);
        dest.writeInt(type);
        dest.writeInt(integral);
        dest.writeInt(addScore);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild students from a Parcel.
     */
    public static final Creator<ClassManageStudent> CREATOR = new Creator<ClassManageStudent>() {
        @Override
        public ClassManageStudent createFromParcel(Parcel in) {
            return new ClassManageStudent(in);
        }

        @Override
        public ClassManageStudent[] newArray(int size) {
            return new ClassManageStudent[size];
        }
    };
}
