package com.elnoren.mobile.fanya.model;

/**
 * One step a user took in a classroom recording (a micro course), kept until it is posted: whose,
 * which recording (uniqueId), when, and the step as JSON.
 */
public class IClassOption {
    public String userId;
    public String uniqueId;
    /**
     * Filled by the caller. Nothing here sets or checks it.
     */
    public long insertTime;
    /**
     * Kept as raw JSON text, so each kind of step can carry its own fields without a class here.
     */
    public String logData;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getLogData() {
        return logData;
    }

    public void setLogData(String logData) {
        this.logData = logData;
    }
}
