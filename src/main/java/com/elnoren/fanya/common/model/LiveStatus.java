package com.elnoren.fanya.common.model;

/**
 * Whether a class's live lesson is on: the server's status, and the live lesson's id and title.
 */
public class LiveStatus {
    /**
     * Only status has a getter; liveId and title are read from the fields directly.
     */
    public int status;
    public String liveId;
    public String title;

    public int getStatus() {
        return status;
    }
}
