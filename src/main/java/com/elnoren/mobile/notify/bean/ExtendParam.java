/*
 * Wraps a single int, showRead, so it can travel in a Parcel on its own or nested inside another
 * Parcelable.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtendParam implements Parcelable {
    public int showRead;

    public int getShowRead() {
        return showRead;
    }

    public void setShowRead(int showRead) {
        this.showRead = showRead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, so the Parcel constructor reads exactly one int back.
        dest.writeInt(this.showRead);
    }

    public ExtendParam() {
    }

    public ExtendParam(Parcel in) {
        this.showRead = in.readInt();
    }

    public static final Parcelable.Creator<ExtendParam> CREATOR = new Parcelable.Creator<ExtendParam>() {
        @Override
        public ExtendParam createFromParcel(Parcel source) {
            return new ExtendParam(source);
        }

        @Override
        public ExtendParam[] newArray(int size) {
            return new ExtendParam[size];
        }
    };
}
