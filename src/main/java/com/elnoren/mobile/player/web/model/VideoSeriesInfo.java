/*
 * Carries a video series' details between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR is what
 * the framework calls to rebuild an instance. The fields are public and can also be read through
 * getters.
 */
package com.elnoren.mobile.player.web.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video series: its title and summary, and its speaker with position and introduction.
 */
public class VideoSeriesInfo implements Parcelable {
    public String seriesid;
    public String title;
    public String speaker;
    public String speakerPosition;
    public String speakerInstructors;
    public String summary;
    public int playPosition;
    public String moduleId;

    public VideoSeriesInfo() {
    }

    /**
     * Reads six strings, an int and a string, in writeToParcel's order. A field added to one side
     * must be added at the same place on the other, or every later value lands in the wrong field.
     */
    protected VideoSeriesInfo(Parcel in) {
        seriesid = in.readString();
        title = in.readString();
        speaker = in.readString();
        speakerPosition = in.readString();
        speakerInstructors = in.readString();
        summary = in.readString();
        playPosition = in.readInt();
        moduleId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seriesid);
        dest.writeString(title);
        dest.writeString(speaker);
        dest.writeString(speakerPosition);
        dest.writeString(speakerInstructors);
        dest.writeString(summary);
        dest.writeInt(playPosition);
        dest.writeString(moduleId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The framework calls this to rebuild an instance from a Parcel and to make arrays of it.
     */
    public static final Creator<VideoSeriesInfo> CREATOR = new Creator<VideoSeriesInfo>() {
        @Override
        public VideoSeriesInfo createFromParcel(Parcel in) {
            return new VideoSeriesInfo(in);
        }

        @Override
        public VideoSeriesInfo[] newArray(int size) {
            return new VideoSeriesInfo[size];
        }
    };

    public String getSeriesid() {
        return seriesid;
    }

    public String getTitle() {
        return title;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getSpeakerPosition() {
        return speakerPosition;
    }

    public String getSpeakerInstructors() {
        return speakerInstructors;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getSummary() {
        return summary;
    }
}
