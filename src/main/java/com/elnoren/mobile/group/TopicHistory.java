/*
 * Holds one topic draft as plain strings and numbers, keyed by user, group, forum and topic uuid,
 * so it can be stored and read back whole. The text, note, rich-text content and attachments are
 * all kept as strings. Only the attachment in progress has typed access: setTempAttachment turns
 * it into JSON with the shared Gson, and getTempAttachment parses it back into an Attachment.
 * createTime and updateTime have only getters, so they can be filled only by writing the public
 * fields directly.
 */
package com.elnoren.mobile.group;

import android.text.TextUtils;

import com.elnoren.mobile.attachment.Attachment;

import app.common.json.GsonProvider;

/**
 * A topic draft kept on the device, by user, group, forum and topic uuid. isNormalSave is 1 for a
 * draft saved by itself (offered again in the topic list), 0 once offered or saved by the user;
 * isEdit is 1 for the draft of an edit of a topic already sent.
 */
public class TopicHistory {
    public String uid;
    public String groupId;
    public String groupBBSId;
    public String uuid;
    public String title;
    public String content;
    public String noteContent;
    public String rtfContent;
    /**
     * Kept as one string with no conversion here; unlike the temporary attachment, turning it into
     * objects is left to the caller.
     */
    public String attachments;
    /**
     * Holds the temporary attachment as JSON. setTempAttachment writes it, getTempAttachment
     * parses it, and getTempAttachment_str returns the raw text.
     */
    public String tempAttachment_str;
    public String mFordId;
    public String folder_uuid;
    public String tags;
    public String describes;
    public String chapterId;
    public int isNormalSave;
    public int isRtf;
    public int isEdit;
    public long createTime;
    public long updateTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupBBSId() {
        return groupBBSId;
    }

    public void setGroupBBSId(String groupBBSId) {
        this.groupBBSId = groupBBSId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public String getRtfContent() {
        return rtfContent;
    }

    public void setRtfContent(String rtfContent) {
        this.rtfContent = rtfContent;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getTempAttachment_str() {
        return tempAttachment_str;
    }

    /** The attachment being recorded or uploaded when the draft was saved, or null. */
    public Attachment getTempAttachment() {
        // A null or empty string gives null without parsing, so a draft saved with no attachment
        // in progress never reaches the JSON parser.
        return TextUtils.isEmpty(tempAttachment_str) ? null : Attachment.getAttachmentFromJson(tempAttachment_str);
    }

    public void setTempAttachment(Attachment attachment) {
        // A null attachment stores null rather than JSON, and getTempAttachment turns that back
        // into null, so null round-trips.
        tempAttachment_str = attachment == null ? null : GsonProvider.getGson().toJson(attachment);
    }

    public String getmFordId() {
        return mFordId;
    }

    public void setmFordId(String mFordId) {
        this.mFordId = mFordId;
    }

    public String getFolder_uuid() {
        return folder_uuid;
    }

    public void setFolder_uuid(String folder_uuid) {
        this.folder_uuid = folder_uuid;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * No check limits isNormalSave to 0 or 1; any int set here is kept as it is.
     */
    public void setIsNormalSave(int isNormalSave) {
        this.isNormalSave = isNormalSave;
    }

    public int getIsNormalSave() {
        return isNormalSave;
    }

    public int getIsRtf() {
        return isRtf;
    }

    public void setIsRtf(int isRtf) {
        this.isRtf = isRtf;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
