/*
 * Wraps the list of qualities of one video so it can be parcelled as a unit inside VideoItem.
 */
package com.elnoren.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The qualities a video can be played in. */
public class VideoAddress implements Parcelable {
    /**
     * Starts empty, but setCarityList can replace it with null; the player treats null and empty
     * alike as having no quality to play.
     */
    public List<ClarityItem> carityList = new ArrayList<>();

    public VideoAddress() {
    }

    protected VideoAddress(Parcel in) {
        // Rebuilds each ClarityItem with its CREATOR, matching writeTypedList; a list written as
        // null comes back null.
        carityList = in.createTypedArrayList(ClarityItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(carityList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoAddress> CREATOR = new Creator<VideoAddress>() {
        @Override
        public VideoAddress createFromParcel(Parcel in) {
            return new VideoAddress(in);
        }

        @Override
        public VideoAddress[] newArray(int size) {
            return new VideoAddress[size];
        }
    };

    public List<ClarityItem> getCarityList() {
        return carityList;
    }

    public void setCarityList(List<ClarityItem> carityList) {
        this.carityList = carityList;
    }
}
