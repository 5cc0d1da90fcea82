/*
 * Holds the one item being forwarded in whichever typed field fits its kind, and sourceType tells
 * which kind it is. Every object field may be null. The class travels through Android's Parcel:
 * every field except videoInfoList is written in one fixed order, and the Parcel constructor reads
 * them back in that order. toString gives a short text of the kind and any web page.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.study.account.model.Account;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.note.bean.AttWebPage;

/**
 * What is being forwarded: its kind (sourceType; 25 is a web page) and the item itself, or the
 * attachment that stands for it.
 */
public class SourceData implements Parcelable {
    public int sourceType;
    public AttWebPage attWebPage;
    public Attachment chatAttachment;
    public Topic topic;
    public Group group;
    /** The folder of the group that is sent. */
    public com.elnoren.mobile.group.TopicFolder topicFolder;
    public NoteInfo noteInfo;
    public NoticeInfo noticeInfo;
    public Account user;
    /** The videos forwarded with their local files and covers; kept in this process only. */
    public java.util.List<ForwardVideoInfo> videoInfoList;
    public java.util.List<ForwardPictureInfo> pictureInfoList;
    public com.elnoren.mobile.clouddisk.bean.CloudDiskFile1 cloudDiskFile;
    public com.elnoren.mobile.resource.Resource resource;

    public SourceData() {
    }

    /**
     * Reads in exactly the order of writeToParcel: sourceType, attWebPage, chatAttachment, topic,
     * group, noteInfo, noticeInfo, user, cloudDiskFile, pictureInfoList, resource, topicFolder.
     * This is not the order the fields are declared in, and topicFolder comes last. A new field
     * must be added at the same place on both sides.
     */
    public SourceData(Parcel in) {
        sourceType = in.readInt();
        // Each nested object is read with its own class's loader so Parcel can find that class's
        // CREATOR; a null written by writeParcelable comes back null.
        attWebPage = in.readParcelable(AttWebPage.class.getClassLoader());
        chatAttachment = in.readParcelable(Attachment.class.getClassLoader());
        topic = in.readParcelable(Topic.class.getClassLoader());
        group = in.readParcelable(Group.class.getClassLoader());
        noteInfo = in.readParcelable(NoteInfo.class.getClassLoader());
        noticeInfo = in.readParcelable(NoticeInfo.class.getClassLoader());
        user = in.readParcelable(Account.class.getClassLoader());
        cloudDiskFile = in.readParcelable(com.elnoren.mobile.clouddisk.bean.CloudDiskFile1.class.getClassLoader());
        // The picture list is written with writeTypedList and read with createTypedArrayList, so
        // its items need no class loader; a null list stays null.
        pictureInfoList = in.createTypedArrayList(ForwardPictureInfo.CREATOR);
        resource = in.readParcelable(com.elnoren.mobile.resource.Resource.class.getClassLoader());
        // videoInfoList is not read here, so an instance rebuilt from a parcel has it null,
        // whatever was set before.
        topicFolder = in.readParcelable(com.elnoren.mobile.group.TopicFolder.class.getClassLoader());
    }

    public void setCloudDiskFile(com.elnoren.mobile.clouddisk.bean.CloudDiskFile1 cloudDiskFile) {
        this.cloudDiskFile = cloudDiskFile;
    }

    public void setResource(com.elnoren.mobile.resource.Resource resource) {
        this.resource = resource;
    }

    public void setUser(Account user) {
        this.user = user;
    }

    public java.util.List<ForwardPictureInfo> getPictureInfoList() {
        return pictureInfoList;
    }

    public void setPictureInfoList(java.util.List<ForwardPictureInfo> pictureInfoList) {
        this.pictureInfoList = pictureInfoList;
    }

    public Topic getTopic() {
        return topic;
    }

    public Group getGroup() {
        return group;
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public NoticeInfo getNoticeInfo() {
        return noticeInfo;
    }

    public Account getUser() {
        return user;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public AttWebPage getAttWebPage() {
        return attWebPage;
    }

    public void setAttWebPage(AttWebPage attWebPage) {
        this.attWebPage = attWebPage;
    }

    public void setVideoInfoList(java.util.List<ForwardVideoInfo> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

    public Attachment getChatAttachment() {
        return chatAttachment;
    }

    public void setChatAttachment(Attachment chatAttachment) {
        this.chatAttachment = chatAttachment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceType);
        dest.writeParcelable(attWebPage, flags);
        dest.writeParcelable(chatAttachment, flags);
        dest.writeParcelable(topic, flags);
        dest.writeParcelable(group, flags);
        dest.writeParcelable(noteInfo, flags);
        dest.writeParcelable(noticeInfo, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(cloudDiskFile, flags);
        // Sits between cloudDiskFile and resource; moving it breaks the reading of every value
        // after it.
        dest.writeTypedList(pictureInfoList);
        dest.writeParcelable(resource, flags);
        dest.writeParcelable(topicFolder, flags);
    }

    @Override
    public String toString() {
        return "sourceType " + sourceType + (attWebPage != null ? ", web page " + attWebPage : "");
    }

    /**
     * Parcel uses this to rebuild instances, as when ForwardParams reads its sourceData with
     * SourceData's class loader.
     */
    public static final Creator<SourceData> CREATOR = new Creator<SourceData>() {
        @Override
        public SourceData createFromParcel(Parcel source) {
            return new SourceData(source);
        }

        @Override
        public SourceData[] newArray(int size) {
            return new SourceData[size];
        }
    };

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setTopicFolder(com.elnoren.mobile.group.TopicFolder topicFolder) {
        this.topicFolder = topicFolder;
    }
}
