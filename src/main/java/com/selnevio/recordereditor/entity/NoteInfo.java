/*
 * Holds one note's fields and carries them between screens, either as a Parcel or through Java
 * serialization. writeToParcel and the Parcel constructor handle the fields in the same fixed
 * order, with synced stored as 1 or 0. The checked flag is in neither path: it is not parceled,
 * and being transient it is not serialized. A new field has to be added to both Parcel methods at
 * the same place, or later fields read shifted values.
 */
package com.selnevio.recordereditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A note: its id, type ("1" plain … "7" drawing board), title, content (JSON of its items),
 * owner, class, place and state (statu), as stored on the device and on the notes server.
 */
public class NoteInfo implements Parcelable, java.io.Serializable {
    private String noteId;
    private String noteType;
    private String title;
    private String content;
    private String abstractText;
    /**
     * An int state, kept apart from the string fields and parceled with writeInt.
     */
    private int statu;
    private String userId;
    private String username;
    private String classid;
    /**
     * Parceled as an int, because this code writes booleans as 1 or 0.
     */
    private boolean synced;
    private String createTime;
    private String updateTime;
    private String objectvalue;
    private String gps;
    private String geographyid;
    private int combinePercent;
    /**
     * The last value written and read; a field appended after it must go last in both methods.
     */
    private int readnum;
    /** Picked in the note list's choosing mode; not sent anywhere. */
    private transient boolean checked;

    /**
     * Leaves every field at its default: strings null, numbers 0, flags false.
     */
    public NoteInfo() {
    }

    public String getNoteId() { return noteId; }
    public void setNoteId(String noteId) { this.noteId = noteId; }
    public String getNoteType() { return noteType; }
    public void setNoteType(String noteType) { this.noteType = noteType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAbstractText() { return abstractText; }
    public void setAbstractText(String abstractText) { this.abstractText = abstractText; }
    public int getStatu() { return statu; }
    public void setStatu(int statu) { this.statu = statu; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getClassid() { return classid; }
    public void setClassid(String classid) { this.classid = classid; }
    public boolean isSynced() { return synced; }
    public void setSynced(boolean synced) { this.synced = synced; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public String getObjectvalue() { return objectvalue; }
    public void setObjectvalue(String objectvalue) { this.objectvalue = objectvalue; }
    public String getGps() { return gps; }
    public void setGps(String gps) { this.gps = gps; }
    public String getGeographyid() { return geographyid; }
    public void setGeographyid(String geographyid) { this.geographyid = geographyid; }
    public int getCombinePercent() { return combinePercent; }
    public void setCombinePercent(int combinePercent) { this.combinePercent = combinePercent; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getReadnum() { return readnum; }
    public void setReadnum(int readnum) { this.readnum = readnum; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout, and the Parcel constructor reads it in the same order.
        dest.writeString(noteId);
        dest.writeString(noteType);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(abstractText);
        dest.writeInt(statu);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(classid);
        // Written as 1 or 0, and read back by comparing with 1.
        dest.writeInt(synced ? 1 : 0);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(objectvalue);
        dest.writeString(gps);
        dest.writeString(geographyid);
        dest.writeInt(combinePercent);
        dest.writeInt(readnum);
    }

    /**
     * A note rebuilt from a Parcel always has checked false, because that flag is never written.
     */
    protected NoteInfo(Parcel in) {
        noteId = in.readString();
        noteType = in.readString();
        title = in.readString();
        content = in.readString();
        abstractText = in.readString();
        statu = in.readInt();
        userId = in.readString();
        username = in.readString();
        classid = in.readString();
        // Any value other than 1 reads as false.
        synced = in.readInt() == 1;
        createTime = in.readString();
        updateTime = in.readString();
        objectvalue = in.readString();
        gps = in.readString();
        geographyid = in.readString();
        combinePercent = in.readInt();
        readnum = in.readInt();
    }

    /**
     * Android finds this public static field by name to rebuild NoteInfo objects and arrays.
     */
    public static final Creator<NoteInfo> CREATOR = new Creator<NoteInfo>() {
        @Override
        public NoteInfo createFromParcel(Parcel in) {
            return new NoteInfo(in);
        }

        @Override
        public NoteInfo[] newArray(int size) {
            return new NoteInfo[size];
        }
    };
}
