/*
 * Models a note and moves it between screens as a single JSON string in a Parcel. The attachment
 * list and the temporary attachment each exist in two forms: a JSON string field that Gson writes
 * and reads, and a transient parsed object that Gson skips and the getters fill lazily from the
 * string. The setters for either form keep the pair in step. writeToParcel copies the list back
 * into its string before writing, so edits made to the parsed list survive the trip.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.editor.bean.EditorData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A note of the user's. editStatus says what is pending for the server: 0 nothing, 1 changed
 * here, 2 deleted here, 3 waiting for its attachments' uploads, 4 only moved (its notebook, top
 * and sort stay as stored), 5 kept on this device only. The attachments are kept as their JSON
 * text and read into a list when asked for. Parcelled as its JSON.
 */
public class Note implements Parcelable {
    public String cid;
    public String notebookCid;
    public String title;
    public String content;
    public int isRtf;
    public String tag;
    public int top;
    public int sort;
    public int version;
    public long updateTime;
    public int editStatus;
    public int action;
    public int isNormalSave;
    public int picture_uploaded;
    public String relationId;
    public String attachments;
    public String tempAttachment_str;
    public String editorId;
    public EditorData editorData;
    public ArrayList<NoteImage> imgs;
    /**
     * Parsed cache of attachments; being transient, Gson leaves it out of the JSON, so it is null
     * after parsing until getAttachment fills it.
     */
    public transient ArrayList<Attachment> attachment;
    /**
     * Parsed cache of tempAttachment_str, also left out of the JSON; null until getTempAttachment
     * parses the text.
     */
    public transient Attachment tempAttachment;

    public Note() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getNotebookCid() {
        return notebookCid;
    }

    public void setNotebookCid(String notebookCid) {
        this.notebookCid = notebookCid;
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

    public int getIsRtf() {
        return isRtf;
    }

    public String getTag() {
        return tag;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setIsNormalSave(int isNormalSave) {
        this.isNormalSave = isNormalSave;
    }

    public int getPicture_uploaded() {
        return picture_uploaded;
    }

    public void setPicture_uploaded(int picture_uploaded) {
        this.picture_uploaded = picture_uploaded;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public EditorData getEditorData() {
        return editorData;
    }

    public void setEditorData(EditorData editorData) {
        this.editorData = editorData;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public ArrayList<NoteImage> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<NoteImage> imgs) {
        this.imgs = imgs;
    }

    /** The images the content refers to, with what the image cache knows of each. */
    public List<NoteImage> getAllImgsFromContent(Context context) {
        // Builds a fresh ContentItems on every call, so the content is read again each time rather
        // than cached on the note.
        ContentItems items = new ContentItems(context);
        items.setContentText(content);
        return items.getNoteImages();
    }

    /** The attachments' JSON text. */
    public String getAttachments() {
        // A loaded list wins over the stored text and is serialized anew, so an item added to the
        // list returned by getAttachment shows up here; with no list the stored text is returned
        // as is, possibly null.
        if (attachment != null) {
            return Attachment.toJson(attachment);
        }
        return attachments;
    }

    /** The attachments, read from their JSON text the first time. */
    public ArrayList<Attachment> getAttachment() {
        // Parses only once: null or empty text leaves the result null rather than an empty list,
        // and once a list is cached a later direct write to the attachments field is not seen, so
        // change both through setAttachment.
        if (attachment == null && !TextUtils.isEmpty(attachments)) {
            attachment = Attachment.getAttachmentsFromJson(attachments);
        }
        return attachment;
    }

    /** The first attachment if the list has been read, else null. */
    public Attachment getAttachment0() {
        // Does not parse the stored text, so on a note fresh from JSON this is null until
        // getAttachment has been called.
        return attachment == null || attachment.isEmpty() ? null : attachment.get(0);
    }

    public void setAttachment(ArrayList<Attachment> attachment) {
        this.attachment = attachment;
        // Writes the JSON at once so both forms agree; null clears both.
        this.attachments = attachment == null ? null : Attachment.toJson(attachment);
    }

    /** The JSON text of an attachment that is still being prepared for the note. */
    public String getTempAttachment_str() {
        return tempAttachment_str;
    }

    public void setTempAttachment_str(String tempAttachment_str) {
        this.tempAttachment_str = tempAttachment_str;
        // Drops the cached object so the next getTempAttachment parses the new text instead of
        // returning the old one.
        this.tempAttachment = null;
    }

    public Attachment getTempAttachment() {
        if (tempAttachment == null && !TextUtils.isEmpty(tempAttachment_str)) {
            tempAttachment = new Gson().fromJson(tempAttachment_str, Attachment.class);
        }
        return tempAttachment;
    }

    public void setTempAttachment(Attachment tempAttachment) {
        this.tempAttachment = tempAttachment;
        this.tempAttachment_str = tempAttachment == null ? null : new Gson().toJson(tempAttachment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is transient and not in the JSON, so its current state is copied into the
        // string field first; without this, changes made only to the list would not reach the
        // receiver.
        attachments = getAttachments();
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            // The whole note comes back from that one string; the transient list and temp
            // attachment are null and are rebuilt from their strings on first use.
            return new Gson().fromJson(source.readString(), Note.class);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
