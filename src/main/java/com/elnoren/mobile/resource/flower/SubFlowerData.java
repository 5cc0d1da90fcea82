/*
 * Holds four activity counts of a sub-project, filled through setters and read from the public
 * fields; a count never set stays 0.
 */
package com.elnoren.mobile.resource.flower;

/**
 * The counts of a sub-project's activity: subscriptions, praises, topics and reads.
 */
public class SubFlowerData {
    public int subCount;
    public int praiseCount;
    public int topicCount;
    public int readCount;

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
