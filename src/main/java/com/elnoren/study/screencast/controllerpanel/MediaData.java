/*
 * Parcelable value for one playlist entry: a media path, an info path, a title, a duration and an
 * object id. The constructors fill subsets of these fields and leave the rest null or 0.
 * MediaPanelController plays mediaPath directly, or resolves it when it is empty and writes the
 * result back through setMediaPath and setDuration. writeToParcel and the Parcel constructor must
 * keep the same field order (mediaPath, mediaInfoPath, title, duration, objectId), or values are
 * read into the wrong fields.
 */
package com.elnoren.study.screencast.controllerpanel;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaData implements Parcelable {
    public String mediaPath;
    public String mediaInfoPath;
    public String title;
    public long duration;//时长
    /**
     * 多媒体对象标识
     */
    public String objectId;

    public MediaData() {

    }

    public MediaData(String mediaPath, String title) {
        this.mediaPath = mediaPath;
        this.title = title;
    }

    public MediaData(String mediaPath, String mediaInfoPath, String title) {
        this.mediaPath = mediaPath;
        this.mediaInfoPath = mediaInfoPath;
        this.title = title;
    }

    public MediaData(String mediaPath, String mediaInfoPath, String title, long duration, String objectId) {
        this.mediaPath = mediaPath;
        this.mediaInfoPath = mediaInfoPath;
        this.title = title;
        this.duration = duration;
        this.objectId = objectId;
    }

    /**
     * Reads in exactly the order that writeToParcel writes. A new field has to be added at the
     * same position in both methods.
     */
    public MediaData(Parcel in) {
        mediaPath = in.readString();
        mediaInfoPath = in.readString();
        title = in.readString();
        duration = in.readLong();
        objectId = in.readString();
    }

    /**
     * Required by Parcelable so the platform can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    public long getDuration() {
        return duration;
    }

    public String getMediaInfoPath() {
        return mediaInfoPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMediaInfoPath(String mediaInfoPath) {
        this.mediaInfoPath = mediaInfoPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        dest.writeString(mediaInfoPath);
        dest.writeString(title);
        dest.writeLong(duration);
        dest.writeString(objectId);
    }
}
