/*
 * A teaching team member filled by Gson from a server answer and passed between components as a
 * Parcelable. The Parcel constructor reads four strings then one int in the order writeToParcel
 * writes them. Getters only, so after loading the fields change only through their public access.
 */
package com.elnoren.mobile.fanya;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A member of a course's teaching team: its id in the team, the account (userId), the course's
 * person record (personId), the name and the role (0 assistant, 1 teacher).
 */
public class CourseTeacher implements Parcelable {
    public String id;
    public String userId;
    /**
     * Gson fills this from the "personId" key, or from "personid" if that is what the answer has,
     * and writes it back as "personId".
     */
    @SerializedName(value = "personId", alternate = "personid")
    public String personId;
    public String name;
    /**
     * A role absent from the answer stays 0.
     */
    public int role;

    public CourseTeacher() {
    }

    /**
     * Order must match writeToParcel: id, userId, personId, name, role; swapping two strings would
     * go unnoticed at runtime.
     */
    protected CourseTeacher(Parcel in) {
        id = in.readString();
        userId = in.readString();
        personId = in.readString();
        name = in.readString();
        role = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getPersonId() {
        return personId;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(personId);
        dest.writeString(name);
        dest.writeInt(role);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to recreate instances from a Parcel.
     */
    public static final Creator<CourseTeacher> CREATOR = new Creator<CourseTeacher>() {
        @Override
        public CourseTeacher createFromParcel(Parcel in) {
            return new CourseTeacher(in);
        }

        @Override
        public CourseTeacher[] newArray(int size) {
            return new CourseTeacher[size];
        }
    };
}
