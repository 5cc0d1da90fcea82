/*
 * Holds one packet id and moves it through a Parcel as a single string. writeToParcel and the
 * parcel constructor must stay in step if fields are added.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red packet attached to a message or notice.
 */
public class AttRedPacket implements Parcelable {
    public String id;

    public AttRedPacket() {
    }

    /**
     * A null id survives the round trip, since Parcel string reads and writes accept null.
     */
    protected AttRedPacket(Parcel in) {
        id = in.readString();
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttRedPacket> CREATOR = new Creator<AttRedPacket>() {
        @Override
        public AttRedPacket createFromParcel(Parcel in) {
            return new AttRedPacket(in);
        }

        @Override
        public AttRedPacket[] newArray(int size) {
            return new AttRedPacket[size];
        }
    };
}
