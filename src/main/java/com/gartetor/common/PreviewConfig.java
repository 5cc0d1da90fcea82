/*
 * Holds four int flags for an album item's large-image preview and moves them across a Parcel. The
 * order fields are written in writeToParcel must match the order the Parcel constructor reads them
 * back.
 */
package com.gartetor.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the large-image preview treats an album item: flags (1 on, 0 off) for editing, replacing,
 * showing the option bar and showing only the original image. Carried inside {@link AlbumItem}.
 */
public class PreviewConfig implements Parcelable {
    public int edit;
    public int replace;
    public int showOpt;
    public int justShowOriginImg;

    public void setEdit(int edit) {
        this.edit = edit;
    }

    public void setReplace(int replace) {
        this.replace = replace;
    }

    public void setShowOpt(int showOpt) {
        this.showOpt = showOpt;
    }

    public void setJustShowOriginImg(int justShowOriginImg) {
        this.justShowOriginImg = justShowOriginImg;
    }

    public PreviewConfig() {
    }

    public PreviewConfig(Parcel in) {
        // Reads the ints in the same order writeToParcel writes them; reordering either side would
        // silently swap the flags.
        edit = in.readInt();
        replace = in.readInt();
        showOpt = in.readInt();
        justShowOriginImg = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(edit);
        dest.writeInt(replace);
        dest.writeInt(showOpt);
        dest.writeInt(justShowOriginImg);
    }

    /**
     * Parcelable requires this static field, named CREATOR, to rebuild instances from a Parcel.
     */
    public static final Creator<PreviewConfig> CREATOR = new Creator<PreviewConfig>() {
        @Override
        public PreviewConfig createFromParcel(Parcel source) {
            return new PreviewConfig(source);
        }

        @Override
        public PreviewConfig[] newArray(int size) {
            return new PreviewConfig[size];
        }
    };
}
