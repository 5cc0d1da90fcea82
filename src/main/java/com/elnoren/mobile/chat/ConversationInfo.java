/*
 * Holds a conversation id, a title and a list of picture strings, and moves them through a Parcel
 * in that order. The list is written from a new ArrayList and read back with
 * createStringArrayList, so the receiver gets an ArrayList whatever List type was set.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation of the chat: its id, title and the pictures shown for it.
 */
public class ConversationInfo implements Parcelable {
    public String id;
    public String title;
    public List<String> listPic;

    public ConversationInfo() {
    }

    protected ConversationInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        listPic = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getListPic() {
        return listPic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // A null list is written as null and comes back null from createStringArrayList, so
        // getListPic can return null after a round trip.
        dest.writeStringList(listPic == null ? null : new ArrayList<>(listPic));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
        @Override
        public ConversationInfo createFromParcel(Parcel in) {
            return new ConversationInfo(in);
        }

        @Override
        public ConversationInfo[] newArray(int size) {
            return new ConversationInfo[size];
        }
    };
}
