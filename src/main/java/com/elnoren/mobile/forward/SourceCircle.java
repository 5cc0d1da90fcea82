package com.elnoren.mobile.forward;

/**
 * A group a forward goes to, with the uuid of the topic it makes there.
 */
public class SourceCircle {
    /**
     * One of these for each destination group in DestinationInfo4Group.
     */
    public String circleId;
    public String uuid;

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
