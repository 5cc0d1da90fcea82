/*
 * Describes a reply as the sender's uid and name, a timestamp, a nested ChatMsgBody and a message
 * id, and flattens it into a Parcel. The nested body is written with writeParcelable and read back
 * through ChatMsgBody's own CREATOR, so both classes must keep their field order stable.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMsgReply
    implements Parcelable
{

    public String uid;
    public String name;
    public long timestamp;
    public ChatMsgBody body;
    public String messageId;

    public ChatMsgReply() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: uid, name, timestamp, body,
     * messageId; the ChatMsgBody class loader lets readParcelable find that type's CREATOR.
     */
    public ChatMsgReply(Parcel in) {
        uid = in.readString();
        name = in.readString();
        timestamp = in.readLong();
        body = in.readParcelable(ChatMsgBody.class.getClassLoader());
        messageId = in.readString();
    }

    public ChatMsgBody getBody()
    {
        return body;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getName()
    {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

    public void setBody(ChatMsgBody body)
    {
        this.body = body;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeLong(timestamp);
        // A null body is written as a null marker and comes back as null, so callers of getBody
        // must allow for a null result.
        dest.writeParcelable(body, flags);
        dest.writeString(messageId);
    }

    public static final Creator<ChatMsgReply> CREATOR = new Creator<ChatMsgReply>() {
        @Override
        public ChatMsgReply createFromParcel(Parcel source) {
            return new ChatMsgReply(source);
        }

        @Override
        public ChatMsgReply[] newArray(int size) {
            return new ChatMsgReply[size];
        }
    };
}
