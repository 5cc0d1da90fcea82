/*
 * Plain holder of a forward's source details, filled through setters and read from its public
 * fields; FormParams4Group carries it as sourceInfo.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * What a forward carries from its source: its kind, attachments, group, writer and topic.
 */
public class SourceInfo {
    public int type;
    public int source_type;
    public List<Attachment> attachment;
    /**
     * DestinationInfo4Group holds a list of SourceCircle, but the source groups here are a single
     * string.
     */
    public String source_circles;
    public String source_createrId;
    public String source_topicId;

    public void setType(int type) {
        this.type = type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public void setSource_circles(String source_circles) {
        this.source_circles = source_circles;
    }

    public void setSource_createrId(String source_createrId) {
        this.source_createrId = source_createrId;
    }

    public void setSource_topicId(String source_topicId) {
        this.source_topicId = source_topicId;
    }
}
