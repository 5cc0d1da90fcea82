/*
 * Carries one episode of a series between Android components as a Parcelable. It holds the
 * episode's ids, name, play address, duration text, subtitle address, clarity choices and module
 * id. The Parcel constructor reads in the order writeToParcel writes, and CREATOR rebuilds
 * instances for the framework.
 */
package com.elnoren.mobile.player.web.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.videoplayer.model.ClarityItem;

import java.util.List;

/**
 * One episode of a video series: its name, address and length.
 */
public class VideoSeriesItem implements Parcelable {
    public String seriesId;
    public String videoId;
    public String videoName;
    public String videoUrl;
    /**
     * Kept as text exactly as given; nothing here parses it into a number.
     */
    public String duration;
    public String subtitleUrl;
    public List<ClarityItem> clarityList;
    public String moduleId;

    public VideoSeriesItem() {
    }

    protected VideoSeriesItem(Parcel in) {
        seriesId = in.readString();
        videoId = in.readString();
        videoName = in.readString();
        videoUrl = in.readString();
        duration = in.readString();
        subtitleUrl = in.readString();
        // Pairs with writeTypedList below. Each element is rebuilt through ClarityItem.CREATOR,
        // and a list written as null comes back as null.
        clarityList = in.createTypedArrayList(ClarityItem.CREATOR);
        moduleId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seriesId);
        dest.writeString(videoId);
        dest.writeString(videoName);
        dest.writeString(videoUrl);
        dest.writeString(duration);
        dest.writeString(subtitleUrl);
        // Must stay between subtitleUrl and moduleId to match the read order.
        dest.writeTypedList(clarityList);
        dest.writeString(moduleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoSeriesItem> CREATOR = new Creator<VideoSeriesItem>() {
        @Override
        public VideoSeriesItem createFromParcel(Parcel in) {
            return new VideoSeriesItem(in);
        }

        @Override
        public VideoSeriesItem[] newArray(int size) {
            return new VideoSeriesItem[size];
        }
    };

    public String getSeriesId() {
        return seriesId;
    }

    public String getModuleId() {
        return moduleId;
    }

    /**
     * moduleId is the only field with a setter, so it can be filled in after the episode is built.
     */
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public List<ClarityItem> getClarityList() {
        return clarityList;
    }

    public String getDuration() {
        return duration;
    }
}
