/*
 * Carries a talent's name, puid and tid between screens as a Parcel; the Creator builds an empty
 * instance and fills the three fields.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/** A talent (a user whose space can be followed): name, puid and uid. */
public class TalentData implements Parcelable {
    public String name;
    public String puid;
    public String tid;

    public TalentData() {
    }

    public String getName() {
        return name;
    }

    public String getPuid() {
        return puid;
    }

    public String getTid() {
        return tid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(puid);
        dest.writeString(tid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TalentData> CREATOR = new Creator<TalentData>() {
        @Override
        public TalentData createFromParcel(Parcel in) {
            // Must read name, puid, tid in the order writeToParcel writes them; since all three
            // are strings, a mismatch would swap values without any error.
            TalentData data = new TalentData();
            data.name = in.readString();
            data.puid = in.readString();
            data.tid = in.readString();
            return data;
        }

        @Override
        public TalentData[] newArray(int size) {
            return new TalentData[size];
        }
    };
}
