package com.elnoren.mobile.group.bean;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;

import java.util.ArrayList;

/**
 * What a topic screen is opened for: the group, the topic and where it was opened from.
 */
public class TopicArgsBean {
    public Group group;
    public Topic topic;
    public int from;
    /**
     * Null unless set.
     */
    public CourseGroupClassItem courseGroupClassItem;
    /** The folders of the list the topic was opened from, and the folder it is in. */
    public ArrayList<TopicFolder> folderlist;
    public TopicFolder folder;
    /** The reply the topic opens at, 0 for its top. */
    public int replyId;

    /**
     * Only group, topic and from are required. The other fields stay null or 0 until their setters
     * are called, so replyId 0 opens the topic at its top.
     */
    public TopicArgsBean(Group group, Topic topic, int from) {
        this.group = group;
        this.topic = topic;
        this.from = from;
    }

    public void setCourseGroupClassItem(CourseGroupClassItem courseGroupClassItem) {
        this.courseGroupClassItem = courseGroupClassItem;
    }

    public void setFolderlist(ArrayList<TopicFolder> folderlist) {
        this.folderlist = folderlist;
    }

    public void setFolder(TopicFolder folder) {
        this.folder = folder;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }
}
