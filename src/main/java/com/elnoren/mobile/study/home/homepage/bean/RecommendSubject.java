/*
 * Describes a recommended subject entry with the same core fields as the group entry, plus a
 * subscriber count, and carries it through a Parcel. Nineteen fields are written and read in one
 * fixed order, with subscribeCount last. resourceLog, isSubscribe, isFirstSubject and
 * isLastSubject stay out of the Parcel. They hold in-memory state only and come back null or false
 * after a round trip. The only constructor takes a Parcel.
 */
package com.elnoren.mobile.study.home.homepage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.resource.ui.ResourceLog;

//主题实体类
public class RecommendSubject implements Parcelable {
    public String id;
    public String puid;
    public String uname;
    public String cpuid;
    public String cuname;
    public String goodUid;
    public long goodTime;
    public String goodUname;
    public String attachment;
    public int type;
    public String typeName;
    public String title;
    public String content;

    public int isGood;
    public int industry;
    public String relationId;
    public long inserTime;
    public long updateTime;

    /**
     * Written last, after updateTime, and read last in the Parcel constructor. Any field added
     * after it must follow the same order on both sides.
     */
    public long subscribeCount;//订阅数量

    /**
     * The log object is not written to the Parcel, so it is null in any copy rebuilt from one.
     */
    public transient ResourceLog resourceLog;

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCpuid() {
        return cpuid;
    }

    public void setCpuid(String cpuid) {
        this.cpuid = cpuid;
    }

    public String getCuname() {
        return cuname;
    }

    public void setCuname(String cuname) {
        this.cuname = cuname;
    }

    public long getGoodTime() {
        return goodTime;
    }

    public void setGoodTime(long goodTime) {
        this.goodTime = goodTime;
    }

    public String getGoodUid() {
        return goodUid;
    }

    public void setGoodUid(String goodUid) {
        this.goodUid = goodUid;
    }

    public String getGoodUname() {
        return goodUname;
    }

    public void setGoodUname(String goodUname) {
        this.goodUname = goodUname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndustry() {
        return industry;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }

    public long getInserTime() {
        return inserTime;
    }

    public void setInserTime(long inserTime) {
        this.inserTime = inserTime;
    }

    public int getIsGood() {
        return isGood;
    }

    public void setIsGood(int isGood) {
        this.isGood = isGood;
    }


    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    //不需要序列化的数据
    public transient boolean isSubscribe;//是否已订阅

    /**
     * The getter and setter expose only the in-memory log. It does not survive parcelling.
     */
    public ResourceLog getResourceLog() {
        return resourceLog;
    }

    public void setResourceLog(ResourceLog resourceLog) {
        this.resourceLog = resourceLog;
    }

    /**
     * Like the other transient flags, isSubscribe is skipped by writeToParcel, so a rebuilt copy
     * reports false until it is set again.
     */
    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    //不需要序列化的数据：判断当前数据是否是最后一条
    public transient boolean isLastSubject;
    //不需要序列化的数据：判断当前数据是否是第一条
    public transient boolean isFirstSubject;

    /**
     * isLastSubject and isFirstSubject are position markers held only in memory. Both read false
     * after a Parcel round trip, so whatever sets them must do so again for rebuilt copies.
     */
    public boolean isLastSubject() {
        return isLastSubject;
    }

    public void setLastSubject(boolean lastSubject) {
        isLastSubject = lastSubject;
    }

    public boolean isFirstSubject() {
        return isFirstSubject;
    }

    public void setFirstSubject(boolean firstSubject) {
        isFirstSubject = firstSubject;
    }

    /**
     * Zero means no file descriptors are carried.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first eighteen writes match the group entry's layout field for field. subscribeCount
        // is then appended as a long, and the constructor below must read it last.
        dest.writeString(this.id);
        dest.writeString(this.puid);
        dest.writeString(this.uname);
        dest.writeString(this.cpuid);
        dest.writeString(this.cuname);
        dest.writeString(this.goodUid);
        dest.writeLong(this.goodTime);
        dest.writeString(this.goodUname);
        dest.writeString(this.attachment);
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.isGood);
        dest.writeInt(this.industry);
        dest.writeString(this.relationId);
        dest.writeLong(this.inserTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.subscribeCount);
    }

    /**
     * Reads in exactly the order of writeToParcel. Reading subscribeCount anywhere but last would
     * shift every value after it.
     */
    public RecommendSubject(Parcel in) {
        this.id = in.readString();
        this.puid = in.readString();
        this.uname = in.readString();
        this.cpuid = in.readString();
        this.cuname = in.readString();
        this.goodUid = in.readString();
        this.goodTime = in.readLong();
        this.goodUname = in.readString();
        this.attachment = in.readString();
        this.type = in.readInt();
        this.typeName = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.isGood = in.readInt();
        this.industry = in.readInt();
        this.relationId = in.readString();
        this.inserTime = in.readLong();
        this.updateTime = in.readLong();
        this.subscribeCount = in.readLong();
    }

    /**
     * Creator comes from the Parcelable interface this class implements. Android finds this static
     * field by name to rebuild instances and to allocate arrays.
     */
    public static final Creator<RecommendSubject> CREATOR = new Creator<RecommendSubject>() {
        @Override
        public RecommendSubject createFromParcel(Parcel source) {
            return new RecommendSubject(source);
        }

        @Override
        public RecommendSubject[] newArray(int size) {
            return new RecommendSubject[size];
        }
    };

}
