/*
 * Holds a message's id, conversation id, sender, text and msgTime, and moves them through a
 * Parcel. The fields are public and have no getters. writeToParcel and the parcel constructor
 * handle four strings and then one long in the same order, so the long stays last unless both
 * sides change together.
 */
package com.elnoren.mobile.chat.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One IM message as a search result carries it: its id, conversation, sender, text and time.
 */
public class EmMessage implements Parcelable {
    public String msgId;
    public String conversationId;
    public String from;
    public String text;
    public long msgTime;

    public EmMessage() {
    }

    protected EmMessage(Parcel in) {
        msgId = in.readString();
        conversationId = in.readString();
        from = in.readString();
        text = in.readString();
        msgTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(conversationId);
        dest.writeString(from);
        dest.writeString(text);
        dest.writeLong(msgTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmMessage> CREATOR = new Creator<EmMessage>() {
        @Override
        public EmMessage createFromParcel(Parcel in) {
            return new EmMessage(in);
        }

        @Override
        public EmMessage[] newArray(int size) {
            return new EmMessage[size];
        }
    };
}
