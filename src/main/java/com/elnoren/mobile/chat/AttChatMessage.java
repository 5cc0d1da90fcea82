/*
 * Carries a conversation name and a message text between components as a Parcelable. The parcel
 * constructor reads the two strings in the same order writeToParcel writes them, so any added
 * field must go into both at the same position.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message attached elsewhere: the conversation it was said in and its text.
 */
public class AttChatMessage implements Parcelable {
    public String conversationName;
    public String messageContent;

    public AttChatMessage() {
    }

    /**
     * Reached through CREATOR; it reads conversationName and then messageContent, matching
     * writeToParcel.
     */
    protected AttChatMessage(Parcel in) {
        conversationName = in.readString();
        messageContent = in.readString();
    }

    public String getConversationName() {
        return conversationName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationName);
        dest.writeString(messageContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<AttChatMessage> CREATOR = new Creator<AttChatMessage>() {
        @Override
        public AttChatMessage createFromParcel(Parcel in) {
            return new AttChatMessage(in);
        }

        @Override
        public AttChatMessage[] newArray(int size) {
            return new AttChatMessage[size];
        }
    };
}
