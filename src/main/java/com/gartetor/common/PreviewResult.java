package com.gartetor.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a preview of an album item gave back (its play record), carried inside {@link AlbumItem}.
 * No caller reads or sets a value of it yet, so it carries no fields: only its presence travels.
 */
public class PreviewResult implements Parcelable {

    public PreviewResult() {
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing. A field added later needs both
     * sides.
     */
    public PreviewResult(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Parcelable requires this CREATOR, even for an object with no fields.
     */
    public static final Creator<PreviewResult> CREATOR = new Creator<PreviewResult>() {
        @Override
        public PreviewResult createFromParcel(Parcel source) {
            return new PreviewResult(source);
        }

        @Override
        public PreviewResult[] newArray(int size) {
            return new PreviewResult[size];
        }
    };
}
