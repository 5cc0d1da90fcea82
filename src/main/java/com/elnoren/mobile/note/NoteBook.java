package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A notebook (folder of notes) of the user's, under its parent pcid (empty or "0" at the top).
 * openedState says who may see it (0 only the user); editStatus 2 marks it deleted here, canSync
 * 1 marks it for the next notebook sync. friendsGroupIds names the friend groups it is shared with
 * (openedState 2: shared with those groups only). numCount is the number of notes counted on this
 * device.
 * Parcelled as its JSON.
 */
public class NoteBook implements Parcelable {
    public String cid;
    public String pcid;
    public String name;
    public String introduce;
    /**
     * Value 2 is what NoteListFragment sets after sharing, and it decides whether the sharers line
     * is shown.
     */
    public int openedState;
    public int top;
    public int sort;
    public int version;
    public long updateTime;
    public int editStatus;
    public int canSync;
    public String friendsGroupIds;
    public String circleGroupIds;
    public String usersGroupId;
    public String deptIds;
    /**
     * Transient, so it is neither sent nor parcelled. It comes back 0 after a parcel and must be
     * counted again.
     */
    public transient int numCount;

    public NoteBook() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPcid() {
        return pcid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }

    public int getTop() {
        return top;
    }

    public int getSort() {
        return sort;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public int getCanSync() {
        return canSync;
    }

    public void setCanSync(int canSync) {
        this.canSync = canSync;
    }

    public String getFriendsGroupIds() {
        return friendsGroupIds;
    }

    /** Shares the notebook with this one friend group. */
    public void setFriendsGroupId(String groupId) {
        // Replaces any groups already listed rather than adding to them.
        this.friendsGroupIds = groupId;
    }

    public String getCircleGroupIds() {
        return circleGroupIds;
    }

    public String getUsersGroupId() {
        return usersGroupId;
    }

    public String getDeptIds() {
        return deptIds;
    }

    public int getNumCount() {
        return numCount;
    }

    public void setNumCount(int numCount) {
        this.numCount = numCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every non-transient field goes through the JSON. numCount does not.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<NoteBook> CREATOR = new Creator<NoteBook>() {
        @Override
        public NoteBook createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), NoteBook.class);
        }

        @Override
        public NoteBook[] newArray(int size) {
            return new NoteBook[size];
        }
    };
}
