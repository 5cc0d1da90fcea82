package com.elnoren.mobile.fanya;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task (activity) of a class as the server returns it: its activity id, title and the extra
 * information (JSON text) of the page that made it.
 */
public class ClassTask implements Parcelable {
    public int aid;
    public String title;
    /**
     * extraInfo stays JSON text. It is not parsed here.
     */
    public String extraInfo;

    public ClassTask() {
    }

    protected ClassTask(Parcel in) {
        // The order must match writeToParcel (aid, title, extraInfo); a swap would mix up the two
        // strings without any error.
        aid = in.readInt();
        title = in.readString();
        extraInfo = in.readString();
    }

    public int getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aid);
        dest.writeString(title);
        dest.writeString(extraInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassTask> CREATOR = new Creator<ClassTask>() {
        @Override
        public ClassTask createFromParcel(Parcel in) {
            return new ClassTask(in);
        }

        @Override
        public ClassTask[] newArray(int size) {
            return new ClassTask[size];
        }
    };
}
