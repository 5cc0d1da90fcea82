/*
 * Describes a video attachment and carries it through a Parcel by writing its twelve fields one
 * after another and reading them back in the same order. The accessors are plain, except that
 * getFile_path and setFile_path use the localPath field and url has a setter but no getter.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video attachment: its file on the device (file_path) and, once uploaded, its object id on
 * the file server (objectId2) with its resource id and cover; its size, length, title and type,
 * and status 2 when its upload failed.
 */
public class AttVideo implements Parcelable {
    public String localPath;
    public String objectId2;
    public int status;
    public String objectId;
    public String url;
    public String resid;
    public long createTime;
    public long fileLength;
    public long videoLength;
    public String fileTitle;
    public String type;
    public String coverUrl;

    public AttVideo() {
    }

    /**
     * The read order must match writeToParcel exactly: strings localPath, objectId2; int status;
     * strings objectId, url, resid; longs createTime, fileLength, videoLength; strings fileTitle,
     * type, coverUrl. A field added to one side but not the other shifts every field after it.
     */
    protected AttVideo(Parcel in) {
        localPath = in.readString();
        objectId2 = in.readString();
        status = in.readInt();
        objectId = in.readString();
        url = in.readString();
        resid = in.readString();
        createTime = in.readLong();
        fileLength = in.readLong();
        videoLength = in.readLong();
        fileTitle = in.readString();
        type = in.readString();
        coverUrl = in.readString();
    }

    public String getObjectId2() {
        return objectId2;
    }

    public void setObjectId2(String objectId2) {
        this.objectId2 = objectId2;
    }

    /**
     * The accessor is named for file_path, but the field behind it is localPath; both name the
     * same device file.
     */
    public String getFile_path() {
        return localPath;
    }

    public void setFile_path(String filePath) {
        this.localPath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Only a setter exists; url is read back through the public field or from the parcel.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(objectId2);
        dest.writeInt(status);
        dest.writeString(objectId);
        dest.writeString(url);
        dest.writeString(resid);
        dest.writeLong(createTime);
        dest.writeLong(fileLength);
        dest.writeLong(videoLength);
        dest.writeString(fileTitle);
        dest.writeString(type);
        dest.writeString(coverUrl);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the object through the protected Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<AttVideo> CREATOR = new Creator<AttVideo>() {
        @Override
        public AttVideo createFromParcel(Parcel in) {
            return new AttVideo(in);
        }

        @Override
        public AttVideo[] newArray(int size) {
            return new AttVideo[size];
        }
    };
}
