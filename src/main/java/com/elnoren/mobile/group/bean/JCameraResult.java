/*
 * Carries what the camera gives back across a parcel: the mode, the list of picture Uris and the
 * video Uri, read back by the parcel constructor in the same order writeToParcel writes them.
 */
package com.elnoren.mobile.group.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app's camera returns: the mode of the capture (1 pictures, 2 a video) and the
 * pictures taken.
 */
public class JCameraResult implements Parcelable {
    public int optMode;
    /**
     * Starts empty, so a result made with the no-argument constructor has a list to add to; the
     * parcel constructor replaces it with the list it reads.
     */
    public List<Uri> imageUris = new ArrayList<>();
    /** The video recorded (optMode 2). */
    public Uri videoUri;

    public JCameraResult() {
    }

    public int getOptMode() {
        return optMode;
    }

    public List<Uri> getImageUris() {
        return imageUris;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(optMode);
        dest.writeTypedList(imageUris);
        dest.writeParcelable(videoUri, flags);
    }

    public JCameraResult(Parcel in) {
        optMode = in.readInt();
        imageUris = in.createTypedArrayList(Uri.CREATOR);
        // The Uri class's loader is passed so the platform can find the class of the video Uri
        // when it rebuilds it.
        videoUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<JCameraResult> CREATOR = new Creator<JCameraResult>() {
        public JCameraResult createFromParcel(Parcel source) {
            return new JCameraResult(source);
        }

        public JCameraResult[] newArray(int size) {
            return new JCameraResult[size];
        }
    };
}
