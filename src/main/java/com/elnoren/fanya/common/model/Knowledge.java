package com.elnoren.fanya.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chapter (knowledge point) of a course: its place in the chapter tree, its state ("open",
 * "close", "time", "task") and its unfinished jobs.
 */
public class Knowledge implements Serializable {
    public String id;
    public String parentnodeid;
    public String status;
    public int layer;
    public int indexorder;
    public int jobUnfinishedCount;
    public int openlock;
    public int clickcount;
    public transient int listPosition;
    public transient int showStatus;
    public transient Knowledge parentKnowledge;
    public transient ArrayList<Knowledge> childList = new ArrayList<Knowledge>();

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    private Object readResolve() {
        if (childList == null) {
            childList = new ArrayList<Knowledge>();
        }
        return this;
    }
}
