package com.elnoren.mobile.note;

/**
 * A notebook (folder of notes): its id (cid), name, the friend group it is shared with, and how
 * open it is (openedState; 2 shared with that group only).
 */
public class NoteBook {
    public String cid;
    public String name;
    public String friendsGroupId;
    public int openedState;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFriendsGroupId() {
        return friendsGroupId;
    }

    public void setFriendsGroupId(String friendsGroupId) {
        this.friendsGroupId = friendsGroupId;
    }

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }
}
