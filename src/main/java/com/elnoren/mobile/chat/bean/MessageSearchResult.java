/*
 * Groups the search result for one contact or conversation: its id, numeric type codes, title,
 * pictures, matching messages, course info and the time of its latest message. compareTo orders
 * results newest first by lastMsgTime, and the Parcel constructor reads fields in the same order
 * writeToParcel writes them.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.manager.EmMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageSearchResult implements Parcelable, Comparable<MessageSearchResult> {
    public String id; // 圈外联系人（陌生人）的id是其uid，群是其cid，群发消息是其conversationId,聊天群是cid

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * Numeric code for the kind of conversation; callers set the values, and this class only
     * stores and parcels them.
     */
    public int conversationType;
    public int iconType;
    public int imageResource;
    public String title;
    public String pic; //图片路径
    public List<String> listPic; //搜索结果里这个联系人的图片路径
    /**
     * Starts as an empty list for a newly built result, but setListMsg or the Parcel constructor
     * can replace it with null.
     */
    public List<EmMessage> listMsg = new ArrayList<>(); // 该用户/会话的所有消息
    public ChatCourseInfo chatCourseInfo;
    public long lastMsgTime;

    public ChatCourseInfo getChatCourseInfo() {
        return chatCourseInfo;
    }

    public void setChatCourseInfo(ChatCourseInfo chatCourseInfo) {
        this.chatCourseInfo = chatCourseInfo;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    @Override
    public int compareTo(@NonNull MessageSearchResult o) {
        // Orders by lastMsgTime descending: comparing 200 with 100 gives -1, so the newer result
        // sorts first, and equal times give 0. Comparing the values instead of subtracting them
        // avoids overflow when a long difference is cast to an int.
        return this.lastMsgTime == o.lastMsgTime ? 0 : this.lastMsgTime < o.lastMsgTime ? 1 : -1;
    }

    public List<EmMessage> getListMsg() {
        return listMsg;
    }

    public void setListMsg(List<EmMessage> listMsg) {
        this.listMsg = listMsg;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<String> getListPic() {
        return listPic;
    }

    public void setListPic(List<String> listPic) {
        this.listPic = listPic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MessageSearchResult() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is id, title, pic, listPic, imageResource, iconType, listMsg,
     * conversationType, chatCourseInfo, lastMsgTime. It must match the Parcel constructor exactly,
     * so a new field has to go in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(pic);
        dest.writeStringList(listPic);
        dest.writeInt(imageResource);
        dest.writeInt(iconType);
        dest.writeTypedList(listMsg);
        dest.writeInt(conversationType);
        dest.writeParcelable(chatCourseInfo, flags);
        dest.writeLong(lastMsgTime);
    }

    public MessageSearchResult(Parcel in) {
        id = in.readString();
        title = in.readString();
        pic = in.readString();
        listPic = in.createStringArrayList();
        imageResource = in.readInt();
        iconType = in.readInt();
        // createTypedArrayList returns null when a null list was written, so a result sent with a
        // null listMsg arrives with null rather than an empty list.
        listMsg = in.createTypedArrayList(EmMessage.CREATOR);
        conversationType = in.readInt();
        chatCourseInfo = in.readParcelable(ChatCourseInfo.class.getClassLoader());
        lastMsgTime = in.readLong();
    }

    public static final Creator<MessageSearchResult> CREATOR = new Creator<MessageSearchResult>() {
        @Override
        public MessageSearchResult createFromParcel(Parcel source) {
            return new MessageSearchResult(source);
        }

        @Override
        public MessageSearchResult[] newArray(int size) {
            return new MessageSearchResult[size];
        }
    };
}
