package com.elnoren.mobile.resource;

/** A subscribed course's subscriber count, as the subscription list gives it. */
public class RecommendSubscripData {
    /**
     * The field names are the list's keys and must keep their spelling.
     */
    public String mooc_courseId;
    public int subCount;

    public String getMooc_courseId() {
        return mooc_courseId;
    }

    public int getSubCount() {
        return subCount;
    }

}
