/*
 * Wraps a single action string so it can be passed as a Parcelable; the one field is written and
 * read back as a string.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadResult implements Parcelable {

    public String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so an unset action stays
        // null after the round trip.
        dest.writeString(this.action);
    }

    public UploadResult() {
    }

    public UploadResult(Parcel in) {
        this.action = in.readString();
    }

    public static final Parcelable.Creator<UploadResult> CREATOR = new Parcelable.Creator<UploadResult>() {
        @Override
        public UploadResult createFromParcel(Parcel source) {
            return new UploadResult(source);
        }

        @Override
        public UploadResult[] newArray(int size) {
            return new UploadResult[size];
        }
    };
}
