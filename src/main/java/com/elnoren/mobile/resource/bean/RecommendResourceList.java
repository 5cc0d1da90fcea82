/*
 * Holds one page of recommended resources (a page number, a count and a list of Resource items)
 * and flattens it into a Parcel so it can be passed in an Intent or Bundle. writeToParcel writes
 * page, then count, then the list. The Parcel constructor reads them back in exactly that order,
 * so a field added to one must be added to the other at the same position.
 */
package com.elnoren.mobile.resource.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.resource.Resource;

import java.util.List;

/**
 * 推荐页签bean
 */
public class RecommendResourceList implements Parcelable {

    public int page;
    public int count;
    public List<Resource> resourceList;

    public RecommendResourceList() {
    }

    public int getCount() {
        return count;
    }

    public int getPage() {
        return page;
    }

    public List<Resource> getResourceList() {
        return resourceList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setResourceList(List<Resource> resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * Used by the framework to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Creator<RecommendResourceList> CREATOR =
            new Creator<RecommendResourceList>() {

                @Override
                public RecommendResourceList createFromParcel(Parcel source) {
                    return new RecommendResourceList(source);
                }

                @Override
                public RecommendResourceList[] newArray(int size) {
                    return new RecommendResourceList[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.count);
        dest.writeTypedList(this.resourceList);
    }

    public RecommendResourceList(Parcel in) {
        this.page = in.readInt();
        this.count = in.readInt();
        // Elements are rebuilt through Resource.CREATOR, and a list that was written as null comes
        // back as null.
        this.resourceList = in.createTypedArrayList(Resource.CREATOR);
    }
}
