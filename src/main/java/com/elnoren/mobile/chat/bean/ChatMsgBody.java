/*
 * Holds a message body as a remote path and a text content, and copies both through an Android
 * Parcel so it can be passed between components.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMsgBody
    implements Parcelable
{

    public String remotePath;
    public String content;

    public ChatMsgBody() {
    }

    /**
     * Reads remotePath and then content, the same order writeToParcel writes them; swapping the
     * order on either side would put each string into the other field.
     */
    public ChatMsgBody(Parcel in) {
        remotePath = in.readString();
        content = in.readString();
    }

    public String getContent()
    {
        return content;
    }

    public String getRemotePath()
    {
        return remotePath;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setRemotePath(String remotePath)
    {
        this.remotePath = remotePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remotePath);
        dest.writeString(content);
    }

    /**
     * Parcel.readParcelable uses this to rebuild a body, as ChatMsgReply does for its nested body.
     */
    public static final Creator<ChatMsgBody> CREATOR = new Creator<ChatMsgBody>() {
        @Override
        public ChatMsgBody createFromParcel(Parcel source) {
            return new ChatMsgBody(source);
        }

        @Override
        public ChatMsgBody[] newArray(int size) {
            return new ChatMsgBody[size];
        }
    };
}
