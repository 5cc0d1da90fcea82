package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of the user's notices: its id and name, whether it is pinned to the top (top 1) or
 * holds sent notices (sendFolder 1), and how many notices it holds, how many of them unread.
 */
public class Folders implements Parcelable {
    public int id;
    public String name;
    public int top;
    public int sendFolder;
    public int order;
    public long insertTime;
    public int noticeCount;
    public int noReadCount;

    public Folders() {
    }

    protected Folders(Parcel in) {
        id = in.readInt();
        name = in.readString();
        top = in.readInt();
        sendFolder = in.readInt();
        order = in.readInt();
        insertTime = in.readLong();
        noticeCount = in.readInt();
        noReadCount = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getSendFolder() {
        return sendFolder;
    }

    public void setSendFolder(int sendFolder) {
        this.sendFolder = sendFolder;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public int getNoReadCount() {
        return noReadCount;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(top);
        dest.writeInt(sendFolder);
        dest.writeInt(order);
        dest.writeLong(insertTime);
        dest.writeInt(noticeCount);
        dest.writeInt(noReadCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Folders> CREATOR = new Creator<Folders>() {
        @Override
        public Folders createFromParcel(Parcel in) {
            return new Folders(in);
        }

        @Override
        public Folders[] newArray(int size) {
            return new Folders[size];
        }
    };
}
