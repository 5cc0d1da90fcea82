/*
 * Holds a group's details as the app keeps them: identity, creator, counts, the user's standing
 * and rights, chat room, resource link and announcement. Most state is in plain public fields with
 * getters and setters, and the numeric flags use 1 for yes, as the field comments give. The class
 * travels through Android's Parcel: every field is written in declaration order and the Parcel
 * constructor reads them back in that same order, so the field order there is part of the format.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A group (circle) of the platform: its id and name.
 */
public class Group implements Parcelable {
    public String id;
    public String name;
    /** The id of the group's forum, by which a course sends to its group. */
    public String bbsid;
    public TopicImage logo_img;
    public String createRealName;
    public String introduce;
    /** 1 when joining needs the creator's approval. */
    public int isCheck;
    /** The state of the user's application: 0 or -1 once applied. */
    public int check = 1;
    /** 1 when the user is in the group. */
    public int status_join;
    /** 1 when people outside the group may look into it. */
    public int isShow;
    /** 10000 for a course's group. */
    public int deptId;
    public String createrId;
    /** 1 when the user made the group. */
    public int isCreater;
    /** The user's rights in the group; none until the server says. */
    public GroupAuth groupAuth = new GroupAuth();
    public int topic_Count;
    public int mem_count;
    /** 1 when the group's introduction pictures head its topic list. */
    public int showPic;
    public List<String> introduceImgList;
    /** The group's chat room, once one is made. */
    public String groupChatId;
    /** The page ranking the group's members. */
    public String rankUrl;
    /** A resource's group: the kind of resource and its entry (JSON, such as a book's dxid). */
    public int stype;
    public String sinfo;
    /** When the group's newest topic came. */
    public long lastUpdateTime;
    public GroupAnnouncement announcement;

    /**
     * A Group made this way has null strings and lists, zero counts and flags, check 1 and a fresh
     * GroupAuth.
     */
    public Group() {
    }

    /**
     * Reads all 24 fields in declaration order, matching writeToParcel value for value. A field
     * added or moved on one side only makes every later read wrong.
     */
    protected Group(Parcel in) {
        id = in.readString();
        name = in.readString();
        bbsid = in.readString();
        // Nested objects are read with their own class loader so Parcel finds their CREATOR; a
        // null that was written comes back null.
        logo_img = in.readParcelable(TopicImage.class.getClassLoader());
        createRealName = in.readString();
        introduce = in.readString();
        isCheck = in.readInt();
        check = in.readInt();
        status_join = in.readInt();
        isShow = in.readInt();
        deptId = in.readInt();
        createrId = in.readString();
        isCreater = in.readInt();
        // This replaces the default GroupAuth, so a parceled null leaves groupAuth null here.
        groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
        topic_Count = in.readInt();
        mem_count = in.readInt();
        showPic = in.readInt();
        // A null list stays null here, not empty.
        introduceImgList = in.createStringArrayList();
        groupChatId = in.readString();
        rankUrl = in.readString();
        stype = in.readInt();
        sinfo = in.readString();
        // The only long field, so it is written with writeLong to match.
        lastUpdateTime = in.readLong();
        announcement = in.readParcelable(GroupAnnouncement.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getDeptId() {
        return deptId;
    }

    public String getCreaterId() {
        return createrId;
    }

    public int getIsCreater() {
        return isCreater;
    }

    public void setIsCreater(int isCreater) {
        this.isCreater = isCreater;
    }

    public GroupAuth getGroupAuth() {
        return groupAuth;
    }

    public String getBbsid() {
        return bbsid;
    }

    public TopicImage getLogo_img() {
        return logo_img;
    }

    public String getCreateRealName() {
        return createRealName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public int getStatus_join() {
        return status_join;
    }

    /**
     * Sets status_join under another name; getStatus_join reads the same field, so 1 there means
     * the user has joined.
     */
    public void setJoinState(int joinState) {
        this.status_join = joinState;
    }

    public int getIsShow() {
        return isShow;
    }

    /**
     * Same order as the Parcel constructor, with announcement last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(bbsid);
        dest.writeParcelable(logo_img, flags);
        dest.writeString(createRealName);
        dest.writeString(introduce);
        dest.writeInt(isCheck);
        dest.writeInt(check);
        dest.writeInt(status_join);
        dest.writeInt(isShow);
        dest.writeInt(deptId);
        dest.writeString(createrId);
        dest.writeInt(isCreater);
        dest.writeParcelable(groupAuth, flags);
        dest.writeInt(topic_Count);
        dest.writeInt(mem_count);
        dest.writeInt(showPic);
        dest.writeStringList(introduceImgList);
        dest.writeString(groupChatId);
        dest.writeString(rankUrl);
        dest.writeInt(stype);
        dest.writeString(sinfo);
        dest.writeLong(lastUpdateTime);
        dest.writeParcelable(announcement, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild groups, as SourceData does for its group field.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    /**
     * Accepts null, which replaces the default GroupAuth and makes getGroupAuth return null.
     */
    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
    }

    public int getTopic_Count() {
        return topic_Count;
    }

    public void setTopic_Count(int topic_Count) {
        this.topic_Count = topic_Count;
    }

    public int getMem_count() {
        return mem_count;
    }

    public void setMem_count(int mem_count) {
        this.mem_count = mem_count;
    }

    public int getShowPic() {
        return showPic;
    }

    public void setShowPic(int showPic) {
        this.showPic = showPic;
    }

    public List<String> getIntroduceImgList() {
        return introduceImgList;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getRankUrl() {
        return rankUrl;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public String getSinfo() {
        return sinfo;
    }

    public void setSinfo(String sinfo) {
        this.sinfo = sinfo;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setAnnouncement(GroupAnnouncement announcement) {
        this.announcement = announcement;
    }
}
