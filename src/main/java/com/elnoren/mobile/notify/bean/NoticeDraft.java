/*
 * Stores a draft's twenty-six public fields and round-trips all of them through an Android Parcel,
 * including a nested list of NoticeInfo replies. writeToParcel writes every field in declaration
 * order, and the Parcel constructor reads them back in that same order. Nothing is checked or
 * converted on the way, so every field must be written and read with matching types in the same
 * position. Getters and setters only read or replace the fields.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.ArrayList;

public class NoticeDraft implements Parcelable {
    public String attachment;
    public String content;
    public int deleted;
    public int id;
    /**
     * Millisecond-style long, parceled with writeLong/readLong; insertTime and updateTime are the
     * only long fields here.
     */
    public long insertTime;
    public int isRtf;
    public String puid;
    public String rtf_content;
    public int source;
    public int sourceType;
    public int status;
    public String title;
    public String tocc;
    public int top;
    public String toreceiver;
    public long updateTime;
    public String logo;
    public String uuid;
    public int version;
    public String noticeDraftParamVo;
    public String replyFloor;
    /**
     * Parceled as a typed list through NoticeInfo.CREATOR, so NoticeInfo must stay Parcelable. A
     * null list is written as a null marker and comes back as null, not as an empty list.
     */
    public ArrayList<NoticeInfo> reply;
    public String content_imgs;
    public int noticeId;
    public String noticeIdCode;
    public String tag;

    public String getAttachment() {
        return attachment;
    }

    public String getContent() {
        return content;
    }

    public String getContent_imgs() {
        return content_imgs;
    }


    public int getDeleted() {
        return deleted;
    }

    public int getId() {
        return id;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getIsRtf() {
        return isRtf;
    }

    public String getLogo() {
        return logo;
    }

    public String getNoticeDraftParamVo() {
        return noticeDraftParamVo;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public String getNoticeIdCode() {
        return noticeIdCode;
    }

    public String getPuid() {
        return puid;
    }

    /**
     * Hands back the same list object the draft holds, so a caller that edits it changes this
     * draft.
     */
    public ArrayList<NoticeInfo> getReply() {
        return reply;
    }

    public String getReplyFloor() {
        return replyFloor;
    }

    public String getRtf_content() {
        return rtf_content;
    }

    public int getSource() {
        return source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getTocc() {
        return tocc;
    }

    public int getTop() {
        return top;
    }

    public String getToreceiver() {
        return toreceiver;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVersion() {
        return version;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_imgs(String content_imgs) {
        this.content_imgs = content_imgs;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setIsRtf(int isRtf) {
        this.isRtf = isRtf;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNoticeDraftParamVo(String noticeDraftParamVo) {
        this.noticeDraftParamVo = noticeDraftParamVo;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public void setNoticeIdCode(String noticeIdCode) {
        this.noticeIdCode = noticeIdCode;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list show up in this draft.
     */
    public void setReply(ArrayList<NoticeInfo> reply) {
        this.reply = reply;
    }

    public void setReplyFloor(String replyFloor) {
        this.replyFloor = replyFloor;
    }

    public void setRtf_content(String rtf_content) {
        this.rtf_content = rtf_content;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTocc(String tocc) {
        this.tocc = tocc;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setToreceiver(String toreceiver) {
        this.toreceiver = toreceiver;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are packed in this parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matches field declaration order: strings, ints and longs interleaved. If a field
        // is added, place its write and its read at the same position in both methods, or every
        // later value is read from the wrong bytes.
        dest.writeString(this.attachment);
        dest.writeString(this.content);
        dest.writeInt(this.deleted);
        dest.writeInt(this.id);
        // Written as a long (eight bytes); reading it back with readInt would shift every field
        // after it.
        dest.writeLong(this.insertTime);
        dest.writeInt(this.isRtf);
        dest.writeString(this.puid);
        dest.writeString(this.rtf_content);
        dest.writeInt(this.source);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.tocc);
        dest.writeInt(this.top);
        dest.writeString(this.toreceiver);
        dest.writeLong(this.updateTime);
        dest.writeString(this.logo);
        dest.writeString(this.uuid);
        dest.writeInt(this.version);
        dest.writeString(this.noticeDraftParamVo);
        dest.writeString(this.replyFloor);
        // Sits in the middle of the stream, 22nd of 26, so NoticeInfo must write and read its own
        // fields consistently. Otherwise content_imgs, noticeId, noticeIdCode and tag come out
        // wrong.
        dest.writeTypedList(this.reply);
        dest.writeString(this.content_imgs);
        dest.writeInt(this.noticeId);
        dest.writeString(this.noticeIdCode);
        dest.writeString(this.tag);
    }

    /**
     * Leaves every int and long at 0, and every string and reply at null, until setters or parsing
     * fill them.
     */
    public NoticeDraft() {
    }

    /**
     * Reads back in exactly the order writeToParcel used; CREATOR calls this constructor.
     */
    public NoticeDraft(Parcel in) {
        this.attachment = in.readString();
        this.content = in.readString();
        this.deleted = in.readInt();
        this.id = in.readInt();
        this.insertTime = in.readLong();
        this.isRtf = in.readInt();
        this.puid = in.readString();
        this.rtf_content = in.readString();
        this.source = in.readInt();
        this.sourceType = in.readInt();
        this.status = in.readInt();
        this.title = in.readString();
        this.tocc = in.readString();
        this.top = in.readInt();
        this.toreceiver = in.readString();
        this.updateTime = in.readLong();
        this.logo = in.readString();
        this.uuid = in.readString();
        this.version = in.readInt();
        this.noticeDraftParamVo = in.readString();
        this.replyFloor = in.readString();
        // Builds a new ArrayList by calling NoticeInfo.CREATOR once per element, or returns null
        // if null was written.
        this.reply = in.createTypedArrayList(NoticeInfo.CREATOR);
        this.content_imgs = in.readString();
        this.noticeId = in.readInt();
        this.noticeIdCode = in.readString();
        this.tag = in.readString();
    }

    public static final Parcelable.Creator<NoticeDraft> CREATOR = new Parcelable.Creator<NoticeDraft>() {
        @Override
        public NoticeDraft createFromParcel(Parcel source) {
            return new NoticeDraft(source);
        }

        @Override
        public NoticeDraft[] newArray(int size) {
            return new NoticeDraft[size];
        }
    };
}
