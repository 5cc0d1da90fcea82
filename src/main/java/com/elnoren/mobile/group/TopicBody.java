package com.elnoren.mobile.group;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;

/**
 * A topic's whole body as the server sends it when the topic is opened.
 */
public class TopicBody {
    public long id;
    public String uuid;
    public String title;
    public String text_content;
    public ArrayList<TopicImage> img_data;
    public int choice;
    public int createrId;
    public String createrName;
    public String createrFacility;
    public long create_time;
    public int isPraise;
    public String photo;
    public int praise_count;
    public int reply_count;
    public int top;
    public int isRepost;
    public int type;
    public ArrayList<Attachment> attachment;
    public int readPersonCount;
    public String shareUrl;
    public UserAuth userAuth;
    public int score;

    public long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getText_content() {
        return text_content;
    }

    public ArrayList<TopicImage> getImg_data() {
        return img_data;
    }

    public int getChoice() {
        return choice;
    }

    public int getCreaterId() {
        return createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getCreaterFacility() {
        return createrFacility;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public String getPhoto() {
        return photo;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public int getTop() {
        return top;
    }

    public int getIsRepost() {
        return isRepost;
    }

    public int getType() {
        return type;
    }

    public ArrayList<Attachment> getAttachment() {
        return attachment;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public int getScore() {
        return score;
    }
}
