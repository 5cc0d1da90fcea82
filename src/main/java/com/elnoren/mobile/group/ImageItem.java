/*
 * Holds one image entry for a picker or upload list: local and thumbnail paths, a server id and
 * url, a selection flag, a time value, an optional bitmap and an int layout type. It travels both
 * as a Parcelable and through Java serialization. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them, and writeObject keeps the bitmap out of the
 * serialized form.
 */
package com.elnoren.mobile.group;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@SuppressWarnings("All")
public class ImageItem implements Parcelable,Serializable {

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    /**
     * The layout kinds an item can stand for; selectType itself is kept as a plain int.
     */
    public static enum SELECT_TYPE{
        SELECT_TYPE_IMAGE,
        SELECT_TYPE_ADD,
        SELECT_TYPE_GALLERY,
        SELECT_TYPE_TAKE_PHOTO
    }

    //item的布局类型
    private int selectType;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    private String imageId;
    private String thumbnailPath;
    private String imagePath;
    private boolean isSelected = false;
    private Bitmap bitmap;
    private long tokenTime;

    private boolean isFromServer = false;//是否是从服务端返回的数据，用于区分imagePath和imgUrl字段，true 则是从服务端过来的
    private String imgUrl;

    public ImageItem() {
    }

    /**
     * Builds an entry with only a layout type, leaving paths, ids and flags at their defaults.
     */
    public ImageItem(int selectType) {
        this.selectType = selectType;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Reads in the order writeToParcel writes: an int, four strings, a long, the bitmap, then two
     * flag bytes. Changing one side alone shifts every later field.
     */
    protected ImageItem(Parcel parcel){
        selectType = parcel.readInt();
        imageId = parcel.readString();
        thumbnailPath = parcel.readString();
        imagePath = parcel.readString();
        imgUrl = parcel.readString();
        tokenTime = parcel.readLong();
        // The bitmap goes through the parcel. Bitmap is not Serializable, so Java serialization
        // writes this field as null.
        bitmap = parcel.readParcelable(Bitmap.class.getClassLoader());
        // Booleans travel as single bytes, with any nonzero byte read as true.
        isSelected = parcel.readByte() != 0;
        isFromServer = parcel.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(selectType);
        parcel.writeString(imageId);
        parcel.writeString(thumbnailPath);
        parcel.writeString(imagePath);
        parcel.writeString(imgUrl);
        parcel.writeLong(tokenTime);
        // A null bitmap is written as a null parcelable and reads back as null.
        parcel.writeParcelable(bitmap,flags);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeByte((byte) (isFromServer ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Clears the bitmap only around the default write and puts it back in finally, so the live
     * object keeps its bitmap even when writing throws.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Bitmap kept = bitmap;
        bitmap = null;
        try {
            out.defaultWriteObject();
        } finally {
            bitmap = kept;
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(long tokenTime) {
        this.tokenTime = tokenTime;
    }

    public boolean isFromServer() {
        return isFromServer;
    }

    public void setFromServer(boolean fromServer) {
        isFromServer = fromServer;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
