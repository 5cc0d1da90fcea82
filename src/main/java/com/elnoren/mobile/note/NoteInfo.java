package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A note of the platform, as a home page recommendation carries it.
 */
public class NoteInfo implements Parcelable {
    public String cid;
    public String title;

    public NoteInfo() {
    }

    protected NoteInfo(Parcel in) {
        cid = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteInfo> CREATOR = new Creator<NoteInfo>() {
        @Override
        public NoteInfo createFromParcel(Parcel in) {
            return new NoteInfo(in);
        }

        @Override
        public NoteInfo[] newArray(int size) {
            return new NoteInfo[size];
        }
    };
}
