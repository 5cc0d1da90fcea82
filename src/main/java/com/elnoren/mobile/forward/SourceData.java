package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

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
    public java.util.List<ForwardPictureInfo> pictureInfoList;
    public com.elnoren.mobile.clouddisk.bean.CloudDiskFile1 cloudDiskFile;
    public com.elnoren.study.account.model.Account user;

    public SourceData() {
    }

    public SourceData(Parcel in) {
        sourceType = in.readInt();
        attWebPage = in.readParcelable(AttWebPage.class.getClassLoader());
        chatAttachment = in.readParcelable(Attachment.class.getClassLoader());
        cloudDiskFile = in.readParcelable(com.elnoren.mobile.clouddisk.bean.CloudDiskFile1.class.getClassLoader());
        user = in.readParcelable(com.elnoren.study.account.model.Account.class.getClassLoader());
        pictureInfoList = in.createTypedArrayList(ForwardPictureInfo.CREATOR);
    }

    public void setCloudDiskFile(com.elnoren.mobile.clouddisk.bean.CloudDiskFile1 cloudDiskFile) {
        this.cloudDiskFile = cloudDiskFile;
    }

    public void setUser(com.elnoren.study.account.model.Account user) {
        this.user = user;
    }

    public java.util.List<ForwardPictureInfo> getPictureInfoList() {
        return pictureInfoList;
    }

    public void setPictureInfoList(java.util.List<ForwardPictureInfo> pictureInfoList) {
        this.pictureInfoList = pictureInfoList;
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
        dest.writeParcelable(cloudDiskFile, flags);
        dest.writeParcelable(user, flags);
        dest.writeTypedList(pictureInfoList);
    }

    @Override
    public String toString() {
        return "sourceType " + sourceType + (attWebPage != null ? ", web page " + attWebPage : "");
    }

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
}
