package com.elnoren.mobile.group;

import java.util.List;

/** A group topic sent as an attachment: its title, text, pictures, group and share address. */
public class AttTopic {
    public String title;
    public String content;
    /**
     * This stays null unless it is set; nothing here creates an empty list.
     */
    public List<String> images;
    public String shareUrl;
    /**
     * This holds the whole AttGroupInfo. If that object is parcelled on its own, only its groupId
     * and bbsId survive.
     */
    public AttGroupInfo att_group;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public AttGroupInfo getAtt_group() {
        return att_group;
    }
}
