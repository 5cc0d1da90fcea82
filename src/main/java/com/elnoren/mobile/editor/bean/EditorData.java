package com.elnoren.mobile.editor.bean;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;

/**
 * What the rich text editor produced: its id, the title, the rich content (HTML), the plain note
 * content, a short description and the attachments.
 */
public class EditorData {
    public String id;
    public String title;
    public String content;
    public String noteContent;
    public String describe;
    public ArrayList<Attachment> attachmentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDescribe() {
        return describe;
    }

    public ArrayList<Attachment> getAttachmentList() {
        return attachmentList;
    }
}
