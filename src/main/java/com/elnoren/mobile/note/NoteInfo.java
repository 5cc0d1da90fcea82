/*
 * Extends the note with creator, notebook and count fields for lists, and keeps the parent's
 * single-JSON-string parcelling so that those extra fields travel too.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;

import com.google.gson.Gson;

/**
 * A note as lists and recommendations show it: the note with its creator, its notebook's name and
 * openness, and its counts (praises, replies, readers). Parcelled as its JSON.
 */
public class NoteInfo extends Note {
    public String createrId;
    public String createrPuid;
    public String createrName;
    public String notebookName;
    public int openedState;
    public int praise_count;
    public int reply_count;
    public int readPersonCount;
    public int isPraise;

    public NoteInfo() {
    }

    /** A NoteInfo with the note's own fields; creator and counts are left unset. */
    public static NoteInfo convertFromNote2(Note note) {
        // Copies by a round trip through JSON. The note's attachments text is first refreshed from
        // its parsed list, which changes the passed note, because the list itself is not
        // serialized. Fields that Note lacks come out as null or 0, and the new object's list
        // stays null until it is read.
        Gson gson = new Gson();
        note.attachments = note.getAttachments();
        return gson.fromJson(gson.toJson(note), NoteInfo.class);
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterPuid() {
        return createrPuid;
    }

    public void setCreaterPuid(String createrPuid) {
        this.createrPuid = createrPuid;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getNotebookName() {
        return notebookName;
    }

    public int getOpenedState() {
        return openedState;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public int getIsPraise() {
        return isPraise;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // As in Note, the transient list is folded into its string before the whole object, extra
        // fields included, is written as JSON.
        attachments = getAttachments();
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<NoteInfo> CREATOR = new Creator<NoteInfo>() {
        @Override
        public NoteInfo createFromParcel(Parcel in) {
            // Parses the text as a NoteInfo, so the creator and count fields come back; a Note
            // built from the same text would drop them.
            return new Gson().fromJson(in.readString(), NoteInfo.class);
        }

        @Override
        public NoteInfo[] newArray(int size) {
            return new NoteInfo[size];
        }
    };
}
