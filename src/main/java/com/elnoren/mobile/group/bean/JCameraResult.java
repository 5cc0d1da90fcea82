package com.elnoren.mobile.group.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the camera screen gives back: its mode (1 pictures) and the pictures' addresses.
 */
public class JCameraResult implements Parcelable {
    public int optMode;
    public List<Uri> imageUris = new ArrayList<>();

    public JCameraResult() {
    }

    public int getOptMode() {
        return optMode;
    }

    public List<Uri> getImageUris() {
        return imageUris;
    }

    protected JCameraResult(Parcel in) {
        optMode = in.readInt();
        in.readTypedList(imageUris, Uri.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(optMode);
        dest.writeTypedList(imageUris);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JCameraResult> CREATOR = new Creator<JCameraResult>() {
        @Override
        public JCameraResult createFromParcel(Parcel in) {
            return new JCameraResult(in);
        }

        @Override
        public JCameraResult[] newArray(int size) {
            return new JCameraResult[size];
        }
    };
}
