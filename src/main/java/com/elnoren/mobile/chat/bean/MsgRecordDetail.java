/*
 * Summarises one conversation in a forwarded message record: the conversation id, the forwarded
 * content, a send time, the conversation name and picture, and a from value. Instances sort newest
 * first by lastMsgTime and travel through a Parcel that writes six fields in a fixed order.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class MsgRecordDetail implements Parcelable, Comparable<MsgRecordDetail> {
    public String id; // 唯一id  会话id(cid、uid、conversationId)
    public String content; // 转发的消息
    public long lastMsgTime; // 首次转发的消息的发送时间
    public String name; // 会话名
    public String pic; // 会话头像
    public String from; // 名字和头像的作用域

    public MsgRecordDetail(){}

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(@NonNull MsgRecordDetail o) {
        // Returns -1 when this time is larger, so larger lastMsgTime values sort earlier;
        // comparing 300 with 500 gives 1, so the 300 record goes after. Equal times give 0 and
        // stay tied.
        return this.lastMsgTime == o.lastMsgTime ? 0 : this.lastMsgTime < o.lastMsgTime ? 1 : -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeLong(this.lastMsgTime);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeString(this.from);
    }

    /**
     * Reads id, content, lastMsgTime, name, pic and from in the order writeToParcel writes them; a
     * mismatch would shift every later value into the wrong field.
     */
    public MsgRecordDetail(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.lastMsgTime = in.readLong();
        this.name = in.readString();
        this.pic = in.readString();
        this.from = in.readString();
    }

    public static final Creator<MsgRecordDetail> CREATOR = new Creator<MsgRecordDetail>() {
        @Override
        public MsgRecordDetail createFromParcel(Parcel source) {
            return new MsgRecordDetail(source);
        }

        @Override
        public MsgRecordDetail[] newArray(int size) {
            return new MsgRecordDetail[size];
        }
    };
}
