package com.elnoren.mobile.ocr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where recognised words lie in the photo, in its pixels: the left and top of their box, its width
 * and height.
 */
public class OcrLocation implements Parcelable {
    public int left;
    public int top;
    public int width;
    public int height;

    public OcrLocation() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: left, top, width, height. Change
     * both methods together.
     */
    public OcrLocation(Parcel in) {
        left = in.readInt();
        top = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        // Only ints are written; there are no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<OcrLocation> CREATOR = new Creator<OcrLocation>() {
        @Override
        public OcrLocation createFromParcel(Parcel source) {
            return new OcrLocation(source);
        }

        @Override
        public OcrLocation[] newArray(int size) {
            return new OcrLocation[size];
        }
    };
}
