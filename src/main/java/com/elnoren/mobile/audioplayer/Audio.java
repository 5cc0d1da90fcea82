/*
 * Carries one playlist item between components as a Parcelable, so it can travel in an Intent
 * extra such as the one AudioPlayerService.play sends. The Parcel constructor and writeToParcel
 * must keep the same field order, or a round trip puts values in the wrong fields.
 */
package com.elnoren.mobile.audioplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the audio player's playlist: its title, its address (data; null until fetched), its
 * length and the position it was left at.
 */
public class Audio implements Parcelable {
    public String title;
    public String data;
    public long duration;
    public String durationStr;
    public long recordPosition;

    public Audio() {
    }

    /**
     * Leaves duration and recordPosition at 0 and durationStr null until they are set.
     */
    public Audio(String title, String data) {
        this.title = title;
        this.data = data;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: title, data, duration,
     * durationStr, recordPosition.
     */
    protected Audio(Parcel in) {
        title = in.readString();
        data = in.readString();
        duration = in.readLong();
        durationStr = in.readString();
        recordPosition = in.readLong();
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public long getRecordPosition() {
        return recordPosition;
    }

    public void setRecordPosition(long recordPosition) {
        this.recordPosition = recordPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(data);
        dest.writeLong(duration);
        dest.writeString(durationStr);
        dest.writeLong(recordPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Intent and Bundle code uses this to rebuild an Audio from a Parcel through the protected
     * constructor.
     */
    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
