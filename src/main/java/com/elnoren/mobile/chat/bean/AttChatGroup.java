/*
 * Holds a group id, a name and a member picture list with setters, and moves them through a Parcel
 * in that order. Unlike ConversationInfo, the list field is already an ArrayList and is written
 * directly. createStringArrayList builds a new list on the reading side, so the receiver never
 * shares the sender's list.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A chat group picked as a receiver: its id, name and the pictures of its members.
 */
public class AttChatGroup implements Parcelable {
    public String groupId;
    public String groupName;
    public ArrayList<String> listPic;

    public AttChatGroup() {
    }

    protected AttChatGroup(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        listPic = in.createStringArrayList();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<String> getListPic() {
        return listPic;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show in getListPic and in the next
     * parcel write.
     */
    public void setListPic(ArrayList<String> listPic) {
        this.listPic = listPic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeStringList(listPic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttChatGroup> CREATOR = new Creator<AttChatGroup>() {
        @Override
        public AttChatGroup createFromParcel(Parcel in) {
            return new AttChatGroup(in);
        }

        @Override
        public AttChatGroup[] newArray(int size) {
            return new AttChatGroup[size];
        }
    };
}
