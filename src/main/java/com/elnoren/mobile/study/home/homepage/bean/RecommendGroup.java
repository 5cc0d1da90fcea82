/*
 * Describes a recommended group entry as a flat set of string, int and long fields, and carries it
 * between components as a Parcel. Eighteen fields are written and read back in one fixed order.
 * isJoinGroup and groupData are not included, so they hold data only within a single process
 * instance. The only constructor takes a Parcel, so new instances come from a Parcel, usually
 * through CREATOR.
 */
package com.elnoren.mobile.study.home.homepage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.Group;

//小组实体类
public class RecommendGroup implements Parcelable {
    public String id;
    public String puid;
    public String uname;
    public String cpuid;
    public String cuname;
    public String goodUid;
    /**
     * goodTime, inserTime and updateTime are longs and go through writeLong/readLong. Switching
     * any of them to int would break the byte layout.
     */
    public long goodTime;
    public String goodUname;
    public String attachment;
    public int type;
    public String typeName;
    public String title;
    public String content;

    /**
     * isGood is stored as an int rather than a boolean and is parcelled with writeInt.
     */
    public int isGood;
    public int industry;
    public String relationId;
    public long inserTime;
    public long updateTime;

    /**
     * This flag is not written in writeToParcel, so after a round trip through a Parcel it reads
     * false, whatever it was before.
     */
    public boolean isJoinGroup;  //是否加入小组
    /**
     * The linked Group is kept only in memory. It is neither written nor read by the Parcel code,
     * so a rebuilt copy has it null.
     */
    public transient Group groupData;

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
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

    public Group getGroupData() {
        return groupData;
    }

    public void setGroupData(Group groupData) {
        this.groupData = groupData;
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

    public boolean isJoinGroup() {
        return isJoinGroup;
    }

    /**
     * The boolean follows the isX/setX naming pattern, so the setter drops the "is" prefix while
     * the field keeps it.
     */
    public void setJoinGroup(boolean joinGroup) {
        isJoinGroup = joinGroup;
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

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is fixed: eleven strings, three ints and three longs, interleaved exactly as the
        // Parcel constructor reads them. A new field must go in at the same place on both sides.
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
    }

    /**
     * Mirrors writeToParcel read for read. A missing or swapped read would put, for example, a
     * string's bytes into goodTime.
     */
    public RecommendGroup(Parcel in) {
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
    }

    /**
     * Creator here is Parcelable's nested interface, inherited through the implements clause.
     * Android finds this static field by name when it rebuilds instances.
     */
    public static final Creator<RecommendGroup> CREATOR = new Creator<RecommendGroup>() {
        @Override
        public RecommendGroup createFromParcel(Parcel source) {
            return new RecommendGroup(source);
        }

        @Override
        public RecommendGroup[] newArray(int size) {
            return new RecommendGroup[size];
        }
    };

}
