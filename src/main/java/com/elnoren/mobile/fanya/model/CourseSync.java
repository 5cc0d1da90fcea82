package com.elnoren.mobile.fanya.model;

/**
 * A course's synchronisation setting ("data" of the sync answer): whether the course is kept in
 * sync (status 1) or not (0).
 */
public class CourseSync {
    /**
     * 1 when the course is kept in sync, 0 when not. It stays 0 if never set.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
