/*
 * Carries a message id, a keyword and a flag saying whether a mark is shown, and passes all three
 * through a Parcel.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgMarkInfo
    implements Parcelable
{

    public boolean isMarkShow;
    public String keyword;
    public String msgId;

    public MsgMarkInfo() {
    }

    public String getKeyword() {
        return keyword;
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean isMarkShow() {
        return isMarkShow;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMarkShow(boolean markShow) {
        isMarkShow = markShow;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as a single byte, 1 for true and 0 for false, written before the two
        // strings.
        dest.writeByte(this.isMarkShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.keyword);
        dest.writeString(this.msgId);
    }

    public MsgMarkInfo(Parcel in) {
        // Any nonzero byte reads back as true; the read order of byte, keyword, msgId matches
        // writeToParcel.
        this.isMarkShow = in.readByte() != 0;
        this.keyword = in.readString();
        this.msgId = in.readString();
    }

    public static final Creator<MsgMarkInfo> CREATOR = new Creator<MsgMarkInfo>() {
        @Override
        public MsgMarkInfo createFromParcel(Parcel source) {
            return new MsgMarkInfo(source);
        }

        @Override
        public MsgMarkInfo[] newArray(int size) {
            return new MsgMarkInfo[size];
        }
    };
}
