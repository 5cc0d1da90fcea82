package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of a group's topics.
 */
public class TopicFolder implements Parcelable {
    public int id;

    public TopicFolder() {
    }

    protected TopicFolder(Parcel in) {
        id = in.readInt();
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicFolder> CREATOR = new Creator<TopicFolder>() {
        @Override
        public TopicFolder createFromParcel(Parcel in) {
            return new TopicFolder(in);
        }

        @Override
        public TopicFolder[] newArray(int size) {
            return new TopicFolder[size];
        }
    };
}
