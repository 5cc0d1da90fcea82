/*
 * A plain holder that is written to and read from a Parcel so it can travel in intents or inside a
 * ScanInfo. netname and ip are set directly on the public fields.
 */
package com.elnoren.mobile.intelligentclassroom;

import android.os.Parcel;
import android.os.Parcelable;

/** One network of a classroom screen found by scanning: its name and the screen's IP on it. */
public class NetInfo implements Parcelable {
    public String netname;
    public String ip;

    public NetInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, netname then ip; changing one order
     * without the other swaps or corrupts the values.
     */
    protected NetInfo(Parcel in) {
        netname = in.readString();
        ip = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(netname);
        dest.writeString(ip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NetInfo> CREATOR = new Creator<NetInfo>() {
        @Override
        public NetInfo createFromParcel(Parcel in) {
            return new NetInfo(in);
        }

        @Override
        public NetInfo[] newArray(int size) {
            return new NetInfo[size];
        }
    };

    public String getNetname() {
        return netname;
    }

    public String getIp() {
        return ip;
    }
}
