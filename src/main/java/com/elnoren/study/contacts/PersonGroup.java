/*
 * Carries a person group across parcels as an int id, a string name and an int count, read back by
 * the protected constructor in exactly the order writeToParcel writes them.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group the user sorts people into: its id, name and how many people it holds.
 */
public class PersonGroup implements Parcelable {
    public int id;
    public String name;
    public int count;

    public PersonGroup() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    protected PersonGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes as an int, so the constructor must use readInt at this same position; a
        // string read here would misalign name and count.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls this to rebuild groups from a parcel.
     */
    public static final Creator<PersonGroup> CREATOR = new Creator<PersonGroup>() {
        @Override
        public PersonGroup createFromParcel(Parcel in) {
            return new PersonGroup(in);
        }

        @Override
        public PersonGroup[] newArray(int size) {
            return new PersonGroup[size];
        }
    };
}
