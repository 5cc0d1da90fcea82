/*
 * Holds a notice's fields as plain public members that GsonProvider's Gson reads and writes by
 * reflection. Parcelling writes the whole object as one JSON string from toString, and the creator
 * reads it back with the same Gson, so no per-field write order has to be kept in step between
 * writeToParcel and CREATOR. A field reaches the other side only if that Gson writes it, nested
 * images, replies and extend params included. Several fields have getters but no setters here and
 * are set only from JSON or through the public field.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.notify.bean.ExtendParam;

import java.util.ArrayList;

import app.common.json.GsonProvider;

/**
 * A notice or letter, as the notice service sends it and as a draft of it is kept on the device.
 * It travels in a Parcel as its JSON, and {@link #toString()} is that JSON.
 */
public class NoticeInfo implements Parcelable {
    public int id;
    public String idCode;
    public String uu_id;
    public String title;
    public String content;
    public String rtf_content;
    public int isRtf;
    public String attachment;
    public String imgStr;
    /**
     * The declared element type lets Gson build TopicImage objects for the list, and not maps.
     */
    public ArrayList<TopicImage> imgs;
    public String replyStr;
    /**
     * Replies are NoticeInfo too, so they are nested in the same JSON and travel inside the one
     * parcel string.
     */
    public ArrayList<NoticeInfo> reply;
    public String selPersonInfo;
    public String selPersonInfoCs;
    public String remindInfo;
    public String tag;
    /** "0" a new notice, "1" a reply, "2" a system forward or recommendation, "3" a forward. */
    public String type_notice;
    public String letterMode;
    public int allowComments;
    public long insertTime;
    public String receiverArray;
    public String tocc;
    public String toNameStr;
    public int count_read;
    public int count_all;
    public int status;
    public ExtendParam extendParam;
    public String createrName;
    public String shareUrl;
    public int createrPuid;
    public String course_name;
    /** 0 a notice, 1000 a letter, 14 a course notice, 4000 an approval. */
    public int sourceType;
    public int draft_type;
    public int isNormalSave;
    public int folderId;

    /**
     * Gson uses this no-arg constructor and then sets only the keys it finds, so an absent key
     * leaves 0, false or null.
     */
    public NoticeInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getUu_id() {
        return uu_id;
    }

    public void setUu_id(String uu_id) {
        this.uu_id = uu_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRtf_content() {
        return rtf_content;
    }

    public void setRtf_content(String rtf_content) {
        this.rtf_content = rtf_content;
    }

    public int getIsRtf() {
        return isRtf;
    }

    public void setIsRtf(int isRtf) {
        this.isRtf = isRtf;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getImgStr() {
        return imgStr;
    }

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }

    public ArrayList<TopicImage> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<TopicImage> imgs) {
        this.imgs = imgs;
    }

    public String getReplyStr() {
        return replyStr;
    }

    public void setReplyStr(String replyStr) {
        this.replyStr = replyStr;
    }

    public ArrayList<NoticeInfo> getReply() {
        return reply;
    }

    public void setReply(ArrayList<NoticeInfo> reply) {
        this.reply = reply;
    }

    public String getSelPersonInfo() {
        return selPersonInfo;
    }

    public void setSelPersonInfo(String selPersonInfo) {
        this.selPersonInfo = selPersonInfo;
    }

    public String getSelPersonInfoCs() {
        return selPersonInfoCs;
    }

    public void setSelPersonInfoCs(String selPersonInfoCs) {
        this.selPersonInfoCs = selPersonInfoCs;
    }

    public String getRemindInfo() {
        return remindInfo;
    }

    public void setRemindInfo(String remindInfo) {
        this.remindInfo = remindInfo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType_notice() {
        return type_notice;
    }

    public void setType_notice(String type_notice) {
        this.type_notice = type_notice;
    }

    public String getLetterMode() {
        return letterMode;
    }

    public void setLetterMode(String letterMode) {
        this.letterMode = letterMode;
    }

    public int getAllowComments() {
        return allowComments;
    }

    public void setAllowComments(int allowComments) {
        this.allowComments = allowComments;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * No setter: the value comes only from JSON or from direct access to the public field.
     */
    public String getReceiverArray() {
        return receiverArray;
    }

    public String getTocc() {
        return tocc;
    }

    public String getToNameStr() {
        return toNameStr;
    }

    public void setToNameStr(String toNameStr) {
        this.toNameStr = toNameStr;
    }

    public int getCount_read() {
        return count_read;
    }

    /**
     * Like count_read, status and extendParam below, this is read-only here.
     */
    public int getCount_all() {
        return count_all;
    }

    public int getStatus() {
        return status;
    }

    public ExtendParam getExtendParam() {
        return extendParam;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public int getCreaterPuid() {
        return createrPuid;
    }

    public void setCreaterPuid(int createrPuid) {
        this.createrPuid = createrPuid;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getDraft_type() {
        return draft_type;
    }

    public void setDraft_type(int draft_type) {
        this.draft_type = draft_type;
    }

    public int getIsNormalSave() {
        return isNormalSave;
    }

    public void setIsNormalSave(int isNormalSave) {
        this.isNormalSave = isNormalSave;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    /** The notice as JSON. */
    @Override
    public String toString() {
        // The output is also the parcel format, so any change here changes what writeToParcel
        // writes and what CREATOR must read.
        return GsonProvider.getGson().toJson(this);
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, only one string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string carries the whole notice; flags go unused, as nothing but that string is
        // written.
        dest.writeString(toString());
    }

    public static final Parcelable.Creator<NoticeInfo> CREATOR = new Parcelable.Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel source) {
            // Reads back the one string; a null string makes Gson return null rather than an empty
            // notice.
            return GsonProvider.getGson().fromJson(source.readString(), NoticeInfo.class);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            // Required by Parcelable for arrays; the slots start null.
            return new NoticeInfo[size];
        }
    };

    /**
     * Has no setter, like the counts, and is filled only from JSON or the public field.
     */
    public String getShareUrl() {
        return shareUrl;
    }
}
