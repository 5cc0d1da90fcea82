/*
 * Carries seven string fields (group type and id, page, puids, cached content, topic id and
 * folder_uuid) and moves them between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back by
 * position and not by name. The framework rebuilds instances through the CREATOR field, which
 * calls the Parcel constructor.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInTopicCache implements Parcelable {

    public String groupType;
    public String groupId;
    public String page;
    public String puids;
    public String cacheContent;
    public String topicId;
    public String folder_uuid;

    public GroupInTopicCache() {
    }

    public String getCacheContent() {
        return cacheContent;
    }

    public String getFolder_uuid() {
        return folder_uuid;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getPage() {
        return page;
    }

    public String getPuids() {
        return puids;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setCacheContent(String cacheContent) {
        this.cacheContent = cacheContent;
    }

    public void setFolder_uuid(String folder_uuid) {
        this.folder_uuid = folder_uuid;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPuids(String puids) {
        this.puids = puids;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(groupType);
        out.writeString(groupId);
        out.writeString(page);
        out.writeString(puids);
        out.writeString(cacheContent);
        out.writeString(topicId);
        out.writeString(folder_uuid);

    }

    /**
     * Fills five of the seven fields; topicId and folder_uuid stay null until their setters are
     * called.
     */
    public GroupInTopicCache(String groupType, String groupId, String page, String puids, String cacheContent) {
        super();
        this.groupType = groupType;
        this.groupId = groupId;
        this.page = page;
        this.puids = puids;
        this.cacheContent = cacheContent;

    }

    /**
     * The framework calls createFromParcel to rebuild an instance and newArray to size arrays. The
     * field must be public, static and named CREATOR for Parcel to find it.
     */
    public static final Parcelable.Creator<GroupInTopicCache> CREATOR = new Parcelable.Creator<GroupInTopicCache>() {
        public GroupInTopicCache createFromParcel(Parcel source) {
            return new GroupInTopicCache(source);
        }

        public GroupInTopicCache[] newArray(int size) {
            return new GroupInTopicCache[size];
        }
    };

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them, so a field written as
     * null comes back as null.
     */
    public GroupInTopicCache(Parcel in) {
        groupType = in.readString();
        groupId = in.readString();
        page = in.readString();
        puids = in.readString();
        cacheContent = in.readString();
        topicId = in.readString();
        folder_uuid = in.readString();

    }
}
