/*
 * Describes one video for the player: ExtendVideoPlayer picks a quality from address and shows
 * name as the title. The item is Parcelable so it can be passed between screens, with address
 * nested as its own parcel.
 */
package com.elnoren.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A video to play: its name, its qualities and an optional subtitle file. */
public class VideoItem implements Parcelable {
    public String id;
    public String name;
    public String subtitleUrl;
    public String fileName;
    public VideoAddress address;

    public VideoItem() {
    }

    protected VideoItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        subtitleUrl = in.readString();
        // The address is read with its own class loader, matching writeParcelable, and an address
        // written as null comes back null. The read order id, name, subtitleUrl, address must stay
        // the same as in writeToParcel.
        address = in.readParcelable(VideoAddress.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(subtitleUrl);
        dest.writeParcelable(address, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    /**
     * May be null; setUpVideoItem then sets up an empty address, which startPlay reports as a play
     * error.
     */
    public VideoAddress getAddress() {
        return address;
    }

    public void setAddress(VideoAddress address) {
        this.address = address;
    }

    /** The name the video is saved under; null lets the download take it from the address. */
    public String getFileName() {
        return fileName;
    }
}
