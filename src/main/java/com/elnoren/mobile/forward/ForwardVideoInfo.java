package com.elnoren.mobile.forward;

/** A video being forwarded: its local file and its cover picture. */
public class ForwardVideoInfo {
    /**
     * This class is not Parcelable, and SourceData writes no videos, so these exist only in the
     * process that made them.
     */
    public String localPath;
    public String imgUrl;
    public String thumbnailUrl;

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
