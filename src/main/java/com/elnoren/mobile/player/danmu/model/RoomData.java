/*
 * Parcelable pair of a boolean result flag and a room id string, with plain getters and setters.
 */
package com.elnoren.mobile.player.danmu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomData implements Parcelable {
    public boolean result;
    public String roomid;

    public RoomData() {
    }

    public String getRoomid() {
        return roomid;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean r) {
        this.result = r;
    }

    public void setRoomid(String part) {
        this.roomid = part;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte, 1 for true and 0 for false. The Parcel constructor
        // treats any nonzero byte as true and must read this byte before the string.
        dest.writeByte(this.result ? (byte) 1 : (byte) 0);
        dest.writeString(this.roomid);
    }

    public RoomData(Parcel in) {
        this.result = in.readByte() != 0;
        this.roomid = in.readString();
    }

    public static final Creator<RoomData> CREATOR = new Creator<RoomData>() {
        @Override
        public RoomData createFromParcel(Parcel source) {
            return new RoomData(source);
        }

        @Override
        public RoomData[] newArray(int size) {
            return new RoomData[size];
        }
    };

}
