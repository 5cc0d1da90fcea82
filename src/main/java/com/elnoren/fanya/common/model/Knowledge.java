package com.elnoren.fanya.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import java.util.ArrayList;

/**
 * A chapter of a course: its place in the chapter tree (parentnodeid "0" for a root, layer,
 * indexorder), its status on the server ("open", "task", "close", "time") and how it is shown.
 */
public class Knowledge extends BaseGearBean implements Serializable {
    public String name;
    public String label;
    public String parentnodeid;
    public String courseid;
    public String status;
    public int layer;
    public int indexorder;
    public int openlock;
    public int clickcount;
    public int jobUnfinishedCount;
    public int jobcount;
    public int listPosition;
    /**
     * Not serialized, so it is null after a read. childList is kept, so the tree read back can be
     * walked downward only.
     */
    public transient Knowledge parentKnowledge;
    /**
     * Written by defaultWriteObject along with each child, so serializing a chapter writes its
     * whole subtree.
     */
    public ArrayList<Knowledge> childList = new ArrayList<Knowledge>();
    /**
     * Every chapter starts as OPEN until something sets it otherwise.
     */
    private KnowledgeShowStatus showStatus = KnowledgeShowStatus.OPEN;

    public KnowledgeShowStatus getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(KnowledgeShowStatus showStatus) {
        this.showStatus = showStatus;
    }

    private Object readResolve() {
        // A stream without the list would leave it null; it is replaced so callers can always
        // iterate it.
        if (childList == null) {
            childList = new ArrayList<Knowledge>();
        }
        return this;
    }

    // The id is kept by the base class, which is not serializable: written here.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(id);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Read after the default fields, in the same place writeObject put it.
        id = (String) in.readObject();
    }
}
