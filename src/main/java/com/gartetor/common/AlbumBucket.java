/*
 * Holds one media album (its id, name, a stored image count and its list of AlbumItem entries) and
 * carries it between Android components as a Parcel, with each item parceled through AlbumItem's
 * own CREATOR.
 */
package com.gartetor.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AlbumBucket implements Parcelable {

    public String bucketId;       // 相册id
    public String bucketName;     // 相册名称
    /**
     * Kept separately from imageList; nothing here updates it when items change, so callers must
     * keep the two in step.
     */
    public int count = 0;         // 相册中的图片数量
    public List<AlbumItem> imageList = new ArrayList<>();// 相册中的图片列表

    public AlbumBucket() {
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getCount() {
        return count;
    }

    public List<AlbumItem> getImageList() {
        return imageList;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }


    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A null argument is swapped for a new empty list, so getImageList returns non-null after this
     * call.
     */
    public void setImageList(List<AlbumItem> imageList) {
        if (imageList == null) {
            this.imageList = new ArrayList<>();
        } else {
            this.imageList = imageList;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bucketId);
        dest.writeInt(this.count);
        dest.writeString(this.bucketName);
        dest.writeTypedList(this.imageList);
    }

    public AlbumBucket(Parcel in) {
        this.bucketId = in.readString();
        this.count = in.readInt();
        this.bucketName = in.readString();
        this.imageList = in.createTypedArrayList(AlbumItem.CREATOR);
    }

    public static final Creator<AlbumBucket> CREATOR = new Creator<AlbumBucket>() {
        @Override
        public AlbumBucket createFromParcel(Parcel source) {
            return new AlbumBucket(source);
        }

        @Override
        public AlbumBucket[] newArray(int size) {
            return new AlbumBucket[size];
        }
    };
}
