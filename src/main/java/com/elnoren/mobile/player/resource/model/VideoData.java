/*
 * Carries the result of loading one video series: a result code, the series info and its list of
 * episode items. It can be passed between Android components through a Parcel. writeToParcel and
 * the Parcel constructor must handle the fields in the same order: int, Parcelable, typed list.
 */
package com.elnoren.mobile.player.resource.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.player.web.model.VideoSeriesInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;

import java.util.List;

public class VideoData implements Parcelable {
    public int result;
    public VideoSeriesInfo video;
    public List<VideoSeriesItem> itemList;

    public void setResult(int result) {
        this.result = result;
    }

    public void setVideo(VideoSeriesInfo video) {
        this.video = video;
    }

    public void setItemList(List<VideoSeriesItem> itemList) {
        this.itemList = itemList;
    }

    public int getResult() {
        return result;
    }

    public VideoSeriesInfo getVideo() {
        return video;
    }

    public List<VideoSeriesItem> getItemList() {
        return itemList;
    }

    public VideoData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeParcelable(this.video, flags);
        // A null item list is written as length -1, and createTypedArrayList then reads it back as
        // null rather than as an empty list.
        dest.writeTypedList(this.itemList);
    }

    public VideoData(Parcel in) {
        this.result = in.readInt();
        // The class loader of VideoSeriesInfo is passed so that the nested Parcelable class can be
        // found when it is read back.
        this.video = in.readParcelable(VideoSeriesInfo.class.getClassLoader());
        this.itemList = in.createTypedArrayList(VideoSeriesItem.CREATOR);
    }

    /**
     * The Parcelable framework finds this factory by its static field name, CREATOR, so the field
     * name must not change.
     */
    public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel source) {
            return new VideoData(source);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };
}
