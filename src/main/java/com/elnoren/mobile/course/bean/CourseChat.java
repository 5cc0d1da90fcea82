/*
 * Holds one chat group id and lets it pass between Android components as a Parcelable, writing and
 * reading that single string through CREATOR.
 */
package com.elnoren.mobile.course.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseChat implements Parcelable{
    public String groupid;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }



    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This is the only value written, and the Parcel constructor reads it back with
        // readString, so both sides must keep this one-string layout.
        out.writeString(this.groupid);
    }

    public static final Parcelable.Creator<CourseChat> CREATOR = new Parcelable.Creator<CourseChat>() {
        @Override
        public CourseChat createFromParcel(Parcel in) {
            return new CourseChat(in);
        }

        @Override
        public CourseChat[] newArray(int size) {
            return new CourseChat[size];
        }
    };

    public  CourseChat(){

    }
    public  CourseChat(Parcel in){
        this.groupid=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
