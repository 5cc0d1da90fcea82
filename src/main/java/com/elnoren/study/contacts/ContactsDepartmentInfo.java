package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A department of the unit's contacts.
 */
public class ContactsDepartmentInfo implements Parcelable {
    public String id;
    public String name;

    public ContactsDepartmentInfo() {
    }

    protected ContactsDepartmentInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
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

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactsDepartmentInfo> CREATOR = new Creator<ContactsDepartmentInfo>() {
        @Override
        public ContactsDepartmentInfo createFromParcel(Parcel in) {
            return new ContactsDepartmentInfo(in);
        }

        @Override
        public ContactsDepartmentInfo[] newArray(int size) {
            return new ContactsDepartmentInfo[size];
        }
    };
}
