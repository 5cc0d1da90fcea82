/*
 * Describes one media entry (a picture, camera shot or video, local or from a server) together
 * with its selection, upload and preview state, and parcels all of it. writeToParcel and the
 * Parcel constructor move the fields in one fixed order, and CREATOR is what AlbumBucket uses to
 * rebuild its item list. The two nested enums are not stored as enums: their ordinals sit in the
 * int fields selectType and mediaType. That makes the order of their constants part of the stored
 * data.
 */
package com.gartetor.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AlbumItem implements Parcelable {
    /**
     * Plain int; its default of 0 is the ordinal of SELECT_TYPE_IMAGE.
     */
    public int selectType;// {@link SELECT_TYPE}
    /**
     * Holds an enum ordinal, so the default is 1, since TYPE_PICTURE is the second MEDIATYPE
     * constant.
     */
    public int mediaType = MEDIATYPE.TYPE_PICTURE.ordinal();// {@link MEDIATYPE}
    public String id;                 // 媒体资源id
    public String thumbPath;          // 本地缩略图路径
    public String mediaPath;         // 本地文件路径
    public String mediaUrl;          // 网络资源路径
    public long tokenTime;          // 生成凭证的时间
    /**
     * Parceled along with the other fields; null is allowed, because writeParcelable records a
     * null marker that readParcelable turns back into null.
     */
    public Bitmap bitmap;            // 本地图片缩略图
    public boolean isSelected = false; // 是否已选择
    public boolean isFromServer = false;// 是否是网络资源
    public boolean isUploadOriginal; // 是否上传原图
    public PreviewConfig config;// 相册资源预览配置{@link PreviewConfig}
    public PreviewResult result;//播放记录{@link PreviewResult}
    public long size;
    public int width, height;
    public String otherTag;
    public long duration;
    public String suffix;
    public String fileTitle;
    public int uploadStatus;
    public int progress;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public PreviewConfig getConfig() {
        return config;
    }

    public void setConfig(PreviewConfig config) {
        this.config = config;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public PreviewResult getResult() {
        return result;
    }

    public void setResult(PreviewResult result) {
        this.result = result;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    // 相册资源来源类型
    public enum SELECT_TYPE {
        /**
         * Its ordinal 0 is what selectType holds on an item built with the no-argument
         * constructor.
         */
        SELECT_TYPE_IMAGE,            // 默认展示来源
        SELECT_TYPE_ADD,              // 添加条目来源
        SELECT_TYPE_GALLERY,          // 相册选择
        SELECT_TYPE_TAKE_PHOTO,        // 拍照
        SELECT_TYPE_VOICE_INPUT,       // 语音输入
        SELECT_TYPE_VOICE             // 语音
    }

    /**
     * Values are kept by ordinal in mediaType, including inside parcels, so reordering these
     * constants changes the meaning of stored values; new constants belong at the end.
     */
    public enum MEDIATYPE {
        TYPE_CAMERA,            //拍照
        TYPE_PICTURE,           //图片
        TYPE_VIDEO              //视频
    }

    public boolean isUploadOriginal() {
        return isUploadOriginal;
    }

    public void setUploadOriginal(boolean uploadOriginal) {
        isUploadOriginal = uploadOriginal;
    }

    public int getSelectType() {
        return selectType;
    }

    public String getId() {
        return id;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getOtherTag() {
        return otherTag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isFromServer() {
        return isFromServer;
    }


    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setTokenTime(long tokenTime) {
        this.tokenTime = tokenTime;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setFromServer(boolean fromServer) {
        isFromServer = fromServer;
    }

    public void setOtherTag(String otherTag) {
        this.otherTag = otherTag;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Prints fields only up to otherTag, leaving out mediaType, duration, suffix, fileTitle,
     * uploadStatus and progress. It labels id, thumbPath, mediaPath and mediaUrl as imageId,
     * thumbnailPath, imagePath and imgUrl.
     */
    @Override
    public String toString() {
        return "AlbumItem{" +
                "selectType=" + selectType +
                ", imageId='" + id + '\'' +
                ", thumbnailPath='" + thumbPath + '\'' +
                ", imagePath='" + mediaPath + '\'' +
                ", imgUrl='" + mediaUrl + '\'' +
                ", tokenTime=" + tokenTime +
                ", bitmap=" + bitmap +
                ", isSelected=" + isSelected +
                ", isFromServer=" + isFromServer +
                ", isUploadOriginal=" + isUploadOriginal +
                ", config=" + config +
                ", result=" + result +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", otherTag='" + otherTag + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 values by position; the Parcel constructor reads them in the same order. Adding,
     * removing or retyping a field on only one side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.selectType);
        dest.writeInt(this.mediaType);
        dest.writeString(this.id);
        dest.writeString(this.thumbPath);
        dest.writeString(this.mediaPath);
        dest.writeString(this.mediaUrl);
        dest.writeLong(this.tokenTime);
        dest.writeParcelable(this.bitmap, flags);
        // Each boolean goes out as a single byte, 1 or 0; the constructor maps any non-zero byte
        // back to true.
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeByte((byte) (this.isFromServer ? 1 : 0));
        dest.writeByte((byte) (this.isUploadOriginal ? 1 : 0));
        // writeParcelable also records the class name, so the reader can rebuild config and result
        // through the class loader it is given; either may be null.
        dest.writeParcelable(this.config, flags);
        dest.writeParcelable(this.result, flags);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.otherTag);
        dest.writeLong(this.duration);
        dest.writeString(this.suffix);
        dest.writeString(this.fileTitle);
        dest.writeInt(this.uploadStatus);
        dest.writeInt(this.progress);
    }

    public AlbumItem() {
    }

    /**
     * Sets only the select type; every other field keeps its default, and mediaType stays
     * TYPE_PICTURE.
     */
    public AlbumItem(int selectType) {
        this.selectType = selectType;
    }

    public AlbumItem(Parcel in) {
        this.selectType = in.readInt();
        this.mediaType = in.readInt();
        this.id = in.readString();
        this.thumbPath = in.readString();
        this.mediaPath = in.readString();
        this.mediaUrl = in.readString();
        this.tokenTime = in.readLong();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.isSelected = in.readByte() != 0;
        this.isFromServer = in.readByte() != 0;
        this.isUploadOriginal = in.readByte() != 0;
        this.config = in.readParcelable(PreviewConfig.class.getClassLoader());
        this.result = in.readParcelable(PreviewResult.class.getClassLoader());
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.otherTag = in.readString();
        this.duration = in.readLong();
        this.suffix = in.readString();
        this.fileTitle = in.readString();
        this.uploadStatus = in.readInt();
        this.progress = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling; AlbumBucket passes
     * it to createTypedArrayList.
     */
    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel source) {
            return new AlbumItem(source);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };
}
