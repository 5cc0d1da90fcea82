/*
 * Holds one banner entry (id, category, title, image URL and a nested Resource) and lets it travel
 * between Android components inside a Parcel. writeToParcel and the Parcel constructor must read
 * and write the same fields in the same order, and CREATOR connects the two when Android rebuilds
 * the object.
 */
package com.elnoren.mobile.study.home.homepage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.resource.Resource;

public class BannerBean implements Parcelable {

    public String id;
    public int categoryId;
    public String categoryName;
    public String title;
    public String imgUrl;
    /**
     * The channel is itself Parcelable and is written as a nested object rather than field by
     * field.
     */
    public Resource channel;

    public BannerBean() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Resource getChannel() {
        return channel;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChannel(Resource channel) {
        this.channel = channel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is read back by position, not by name. Any new field must be added at the
        // same place here and in the Parcel constructor, or every later field will read the wrong
        // bytes.
        dest.writeString(this.id);
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.title);
        dest.writeString(this.imgUrl);
        // writeParcelable records the concrete class along with the data. The read side therefore
        // needs Resource's class loader to locate that class.
        dest.writeParcelable(this.channel, flags);
    }

    public BannerBean(Parcel in) {
        this.id = in.readString();
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
        this.title = in.readString();
        this.imgUrl = in.readString();
        this.channel = in.readParcelable(Resource.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild instances and to create typed arrays, so
     * it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<BannerBean> CREATOR = new Parcelable.Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel source) {
            return new BannerBean(source);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}
