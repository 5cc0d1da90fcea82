/*
 * Holds one timeline entry of a note as plain fields with getters and setters, and turns it into a
 * Parcel and back. writeToParcel and the Parcel constructor must visit the fields in exactly the
 * same order and with the same primitive widths, because a Parcel carries no field names. CREATOR
 * is the entry point Android uses to rebuild an item from a Parcel. The type enum travels as its
 * ordinal, with -1 for no type, and each boolean travels as the int 1 or 0. noteInfo is never
 * written to the Parcel, so it is null on any item rebuilt from one.
 */
package com.selnevio.recordereditor.entity;

import java.io.Serializable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a recorded note's timeline: a divider (time stamp), text, a picture, video,
 * document or voice clip, a comment mark (key point, like, question, task, …) and so on, with its
 * times, file and upload state. It travels as JSON between the screens and the server and as a
 * Parcelable in intents.
 */
public class VoiceNoteItem implements Parcelable, Serializable {

    /**
     * Both ends of a parcel depend on this constant order, because only the ordinal is stored; for
     * example VOICE goes out as 4. A constant inserted between existing ones shifts every later
     * ordinal.
     */
    public enum Type {
        DIVIDER, TEXT, IMAGE, VIDEO, VOICE, DOCUMENT, TITLE, PHRASE, KEYPOINT, FAVOUR, UNFAVOUR, DOUBT, TASK,
        ELNOREN_NOTE, NEW_NOTE, FOLDER, CANVAS, USER, OTHER
    }

    private String id;
    private Type fileType;
    private String fileContent;
    private String fileName;
    private long fileSize;
    private String fileUrl;
    private String localFileUrl;
    private String localThumbFileUrl;
    private String startTime;
    private String endTime;
    private int statu;
    private String title;
    private String resId;
    private boolean playing;
    private boolean liveRecord;
    private int uploadPercent;
    /** The speech-to-text task of a recording part (0 none), its time text, and whether it runs. */
    private int taskIndex;
    private String taskTime;
    private boolean tasking;
    /** Milliseconds between this part and the one before it. */
    private long betweenTime;
    /** The note itself, on the title row; not kept in the note's snapshot. */
    private transient NoteInfo noteInfo;

    public int getTaskIndex() { return taskIndex; }
    public void setTaskIndex(int taskIndex) { this.taskIndex = taskIndex; }
    public String getTaskTime() { return taskTime; }
    public void setTaskTime(String taskTime) { this.taskTime = taskTime; }
    public boolean isTasking() { return tasking; }
    public void setTasking(boolean tasking) { this.tasking = tasking; }
    public long getBetweenTime() { return betweenTime; }
    public void setBetweenTime(long betweenTime) { this.betweenTime = betweenTime; }
    public NoteInfo getNoteInfo() { return noteInfo; }
    public void setNoteInfo(NoteInfo noteInfo) { this.noteInfo = noteInfo; }

    /**
     * Leaves every field at its default: references null, numbers zero, flags false. fileType
     * therefore stays null until it is set, and it is then written as -1.
     */
    public VoiceNoteItem() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Type getFileType() { return fileType; }
    public void setFileType(Type fileType) { this.fileType = fileType; }
    public String getFileContent() { return fileContent; }
    public void setFileContent(String fileContent) { this.fileContent = fileContent; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
    public String getLocalFileUrl() { return localFileUrl; }
    public void setLocalFileUrl(String localFileUrl) { this.localFileUrl = localFileUrl; }
    public String getLocalThumbFileUrl() { return localThumbFileUrl; }
    public void setLocalThumbFileUrl(String localThumbFileUrl) { this.localThumbFileUrl = localThumbFileUrl; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public int getStatu() { return statu; }
    public void setStatu(int statu) { this.statu = statu; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getResId() { return resId; }
    public void setResId(String resId) { this.resId = resId; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
    public boolean isLiveRecord() { return liveRecord; }
    public void setLiveRecord(boolean liveRecord) { this.liveRecord = liveRecord; }
    public int getUploadPercent() { return uploadPercent; }
    public void setUploadPercent(int uploadPercent) { this.uploadPercent = uploadPercent; }

    /**
     * Returns 0 because only strings and primitives are written, and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes below is the format of the parcel: twenty values, read back one
        // by one in this same order by the Parcel constructor. A field added here must be read at
        // the same position there.
        dest.writeString(id);
        // Ordinals start at 0, so -1 can stand for a null type; for example IMAGE is written as 2.
        dest.writeInt(fileType == null ? -1 : fileType.ordinal());
        dest.writeString(fileContent);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeString(fileUrl);
        dest.writeString(localFileUrl);
        dest.writeString(localThumbFileUrl);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(statu);
        dest.writeString(title);
        dest.writeString(resId);
        // Booleans go out as ints, 1 for true and 0 for false.
        dest.writeInt(playing ? 1 : 0);
        dest.writeInt(liveRecord ? 1 : 0);
        dest.writeInt(uploadPercent);
        dest.writeInt(taskIndex);
        dest.writeString(taskTime);
        dest.writeInt(tasking ? 1 : 0);
        // noteInfo is left out here; it is transient and lives only on the in-memory item.
        dest.writeLong(betweenTime);
    }

    /**
     * Reads back the twenty values in the order writeToParcel wrote them. A mismatch in order or
     * width shifts every later field.
     */
    protected VoiceNoteItem(Parcel in) {
        id = in.readString();
        int type = in.readInt();
        // -1 turns back into null. Any other value indexes values(), which has 19 entries, so only
        // 0 to 18 map to a constant.
        fileType = type < 0 ? null : Type.values()[type];
        fileContent = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
        fileUrl = in.readString();
        localFileUrl = in.readString();
        localThumbFileUrl = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        statu = in.readInt();
        title = in.readString();
        resId = in.readString();
        // Only the exact value 1 reads as true, which matches the 1 or 0 that was written.
        playing = in.readInt() == 1;
        liveRecord = in.readInt() == 1;
        uploadPercent = in.readInt();
        taskIndex = in.readInt();
        taskTime = in.readString();
        tasking = in.readInt() == 1;
        betweenTime = in.readLong();
    }

    /**
     * Android looks up this static field by name to rebuild items from intents and bundles.
     */
    public static final Creator<VoiceNoteItem> CREATOR = new Creator<VoiceNoteItem>() {
        @Override
        public VoiceNoteItem createFromParcel(Parcel in) {
            return new VoiceNoteItem(in);
        }

        @Override
        public VoiceNoteItem[] newArray(int size) {
            // The slots of the array start as null; Android fills them.
            return new VoiceNoteItem[size];
        }
    };
}
