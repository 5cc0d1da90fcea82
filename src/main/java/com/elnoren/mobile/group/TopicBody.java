/*
 * Holds a topic's content, creator, counters and the user's rights as one plain object, with
 * public fields named like the server's keys, such as text_content and img_data. Every field has a
 * getter, but only some have setters: uuid, top, score, attachment and userAuth can be changed
 * only through their public fields.
 */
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
    /**
     * getImg_data hands back this same list, so a caller that adds or removes images through it
     * changes the body itself.
     */
    public ArrayList<TopicImage> img_data;
    public int choice;
    public int createrId;
    public String createrName;
    public String createrFacility;
    public long create_time;
    /**
     * isPraise and praise_count are set separately. Changing one through its setter leaves the
     * other as it was, so flipping the user's praise and moving the count take two calls.
     */
    public int isPraise;
    public String photo;
    public int praise_count;
    public int reply_count;
    public int top;
    public int isRepost;
    public int type;
    /**
     * Unlike the images, the attachment list has no setter. getAttachment returns the same list
     * object.
     */
    public ArrayList<Attachment> attachment;
    public int readPersonCount;
    public String shareUrl;
    /**
     * No setter exists for userAuth, so it holds whatever object was placed in the public field,
     * possibly null.
     */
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

    /**
     * Keeps the list passed in, not a copy, so later changes to that list show up in the body.
     */
    public void setImg_data(ArrayList<TopicImage> img_data) {
        this.img_data = img_data;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCreaterFacility(String createrFacility) {
        this.createrFacility = createrFacility;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setIsRepost(int isRepost) {
        this.isRepost = isRepost;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }
}
