/*
 * Holds one playable quality of a video and carries it across Android parcels, so lists of
 * qualities can travel in intents and bundles. ExtendVideoPlayer matches type against its default
 * and plays url.
 */
package com.elnoren.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One quality of a video: its type (SD, HD, ...), label and address. */
public class ClarityItem implements Parcelable {
    public String type;
    public String clarityString;
    public String url;

    public ClarityItem() {
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; adding or reordering a
     * field must change both together, or values land in the wrong fields.
     */
    protected ClarityItem(Parcel in) {
        type = in.readString();
        clarityString = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(clarityString);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild items, and VideoAddress passes it to
     * createTypedArrayList.
     */
    public static final Creator<ClarityItem> CREATOR = new Creator<ClarityItem>() {
        @Override
        public ClarityItem createFromParcel(Parcel in) {
            return new ClarityItem(in);
        }

        @Override
        public ClarityItem[] newArray(int size) {
            return new ClarityItem[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClarityString() {
        return clarityString;
    }

    public void setClarityString(String clarityString) {
        this.clarityString = clarityString;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
