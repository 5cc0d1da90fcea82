package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the user may do with the replies of a group's topics; the topic lists only make sure one is
 * present.
 */
public class ReplyAuth implements Parcelable {

    /**
     * This has no fields, so every instance is alike.
     */
    public ReplyAuth() {
    }

    /**
     * Nothing is read because writeToParcel writes nothing. The parcel keeps only whether a
     * ReplyAuth was present, and that comes back as an empty one.
     */
    protected ReplyAuth(Parcel in) {
    }

    /**
     * This must stay empty while the constructor reads nothing, or the two sides go out of step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReplyAuth> CREATOR = new Creator<ReplyAuth>() {
        @Override
        public ReplyAuth createFromParcel(Parcel in) {
            return new ReplyAuth(in);
        }

        @Override
        public ReplyAuth[] newArray(int size) {
            return new ReplyAuth[size];
        }
    };
}
