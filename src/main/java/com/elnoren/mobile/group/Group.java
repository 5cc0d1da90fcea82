package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group (circle) of the platform: its id and name.
 */
public class Group implements Parcelable {
    public String id;
    public String name;
    /** The id of the group's forum, by which a course sends to its group. */
    public String bbsid;

    public Group() {
    }

    protected Group(Parcel in) {
        id = in.readString();
        name = in.readString();
        bbsid = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getBbsid() {
        return bbsid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(bbsid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }
}
