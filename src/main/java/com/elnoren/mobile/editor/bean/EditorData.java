/*
 * Carries an editor page's data between components as a Parcelable. writeToParcel turns the whole
 * object into one JSON string with the shared Gson instance, and CREATOR reads that string back
 * into a new object. getAttachmentListStr gives the attachments alone as JSON.
 */
package com.elnoren.mobile.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.note.NoteImage;

import java.util.ArrayList;
import java.util.List;

import app.common.json.GsonProvider;

/**
 * What an editor page holds: its rich text as HTML (content), the same as plain text (text), the
 * images in the text and the attachments below it; for a note also its title, its note content
 * and a short description.
 */
public class EditorData implements Parcelable {
    public String id;
    public String content;
    public String text;
    public List<NoteImage> imgList;
    public ArrayList<Attachment> attachmentList;
    public String title;
    public String noteContent;
    public String describe;

    /**
     * Every field starts out null; the object is filled through its setters or public fields, or
     * by Gson in CREATOR.
     */
    public EditorData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<NoteImage> getImgList() {
        return imgList;
    }

    public void setImgList(List<NoteImage> imgList) {
        this.imgList = imgList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public String getNoteContent() {
        return noteContent;
    }

    public String getDescribe() {
        return describe;
    }

    public ArrayList<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(ArrayList<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    /** The attachments as JSON ("[]" when there are none). */
    public String getAttachmentListStr() {
        // An empty ArrayList stands in for a null list, so Gson writes an array instead of null.
        return GsonProvider.getGson().toJson(attachmentList == null ? new ArrayList<Attachment>() : attachmentList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object is written as a single string rather than field by field. A new field
        // therefore travels without changing this method, as long as Gson can write it; that
        // includes NoteImage and Attachment.
        dest.writeString(GsonProvider.getGson().toJson(this));
    }

    public static final Creator<EditorData> CREATOR = new Creator<EditorData>() {
        @Override
        public EditorData createFromParcel(Parcel in) {
            // Reads the one string that writeToParcel wrote, so the two must stay in step; the
            // object is built by Gson, not by a constructor here.
            return GsonProvider.getGson().fromJson(in.readString(), EditorData.class);
        }

        @Override
        public EditorData[] newArray(int size) {
            return new EditorData[size];
        }
    };
}
