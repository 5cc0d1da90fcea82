/*
 * Parcelable result of resolving a media item: a playable url, a duration and a formatted duration
 * string. MediaPanelController copies the url into the playlist item and takes the duration only
 * when it is positive. The parcel order is url, duration, durationStr, which differs from the
 * field declaration order; the Parcel constructor and writeToParcel must keep matching each other.
 */
package com.elnoren.study.screencast.controllerpanel;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaExtField implements Parcelable {
    public long duration;//时长
    public String durationStr;//格式化的时长
    public String url;

    public MediaExtField() {

    }
    /**
     * Reads in the same order that writeToParcel writes.
     */
    public MediaExtField(Parcel in) {
        url = in.readString();
        duration = in.readLong();
        durationStr = in.readString();
    }

    public static final Creator<MediaExtField> CREATOR = new Creator<MediaExtField>() {
        @Override
        public MediaExtField createFromParcel(Parcel in) {
            return new MediaExtField(in);
        }

        @Override
        public MediaExtField[] newArray(int size) {
            return new MediaExtField[size];
        }
    };

    public long getDuration() {
        return duration;
    }

    public String getDurationStr() {
        return durationStr;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeLong(duration);
        dest.writeString(durationStr);
    }
}
