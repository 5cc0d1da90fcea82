/*
 * Carries one member, by puid and display name, between components as a Parcelable.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of an activity that a one-key operation puts into a new group or group chat.
 */
public class OneKeyOptCreateGroupItem implements Parcelable {
    public String puid;
    public String name;

    public OneKeyOptCreateGroupItem() {
    }

    /**
     * Reads puid before name, the order writeToParcel writes them; swapping either side would put
     * each value in the other's field.
     */
    protected OneKeyOptCreateGroupItem(Parcel in) {
        puid = in.readString();
        name = in.readString();
    }

    public String getPuid() {
        return puid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(puid);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to rebuild an item from a parcel and to size arrays of items.
     */
    public static final Creator<OneKeyOptCreateGroupItem> CREATOR = new Creator<OneKeyOptCreateGroupItem>() {
        @Override
        public OneKeyOptCreateGroupItem createFromParcel(Parcel in) {
            return new OneKeyOptCreateGroupItem(in);
        }

        @Override
        public OneKeyOptCreateGroupItem[] newArray(int size) {
            return new OneKeyOptCreateGroupItem[size];
        }
    };
}
