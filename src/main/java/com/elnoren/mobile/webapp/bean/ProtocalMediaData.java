/*
 * Holds one media item's id, path, info URL, title and integer duration, and carries it between
 * Android components as a Parcelable. CREATOR rebuilds the object through the Parcel constructor,
 * which must read the fields in exactly the order writeToParcel writes them.
 */
package com.elnoren.mobile.webapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocalMediaData implements Parcelable {
    /**
     * Required by the Parcelable contract; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<ProtocalMediaData> CREATOR = new Creator<ProtocalMediaData>() {
        @Override
        public ProtocalMediaData createFromParcel(Parcel source) {
            return new ProtocalMediaData(source);
        }

        @Override
        public ProtocalMediaData[] newArray(int size) {
            return new ProtocalMediaData[size];
        }
    };
    public String mediaId;
    public String mediaPath;
    public String mediaInfoUrl;
    public String mediaTitle;
    public int duration;

    /**
     * Reads four strings and then the int, in the same order writeToParcel writes them; adding or
     * reordering a field in one method but not the other shifts every later value.
     */
    public ProtocalMediaData(Parcel in) {
        this.mediaId = in.readString();
        this.mediaPath = in.readString();
        this.mediaInfoUrl = in.readString();
        this.mediaTitle = in.readString();
        this.duration = in.readInt();
    }

    public int getDuration() {
        return duration;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaInfoUrl() {
        return mediaInfoUrl;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaInfoUrl(String mediaInfoUrl) {
        this.mediaInfoUrl = mediaInfoUrl;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaId);
        dest.writeString(this.mediaPath);
        dest.writeString(this.mediaInfoUrl);
        dest.writeString(this.mediaTitle);
        dest.writeInt(this.duration);
    }
}
