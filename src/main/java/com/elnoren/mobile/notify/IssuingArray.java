/*
 * Holds an id, a name and an int check value, and moves them through Android parcels. Values are
 * written and read back in the fixed order id, name, check, and CREATOR rebuilds them.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

public class IssuingArray implements Parcelable {

    public String id;
    public String name;
    public int check;


    public int getCheck() {
        return check;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no field names, only position, so the constructor below must read two strings
        // and then an int, in this exact order.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.check);
    }

    public IssuingArray() {
    }

    public IssuingArray(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.check = in.readInt();
    }

    public static final Parcelable.Creator<IssuingArray> CREATOR = new Parcelable.Creator<IssuingArray>() {
        @Override
        public IssuingArray createFromParcel(Parcel source) {
            return new IssuingArray(source);
        }

        @Override
        public IssuingArray[] newArray(int size) {
            // Used by Parcel when unpacking arrays of this type.
            return new IssuingArray[size];
        }
    };
}
