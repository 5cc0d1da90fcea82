package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.editor.bean.EditorData;

import java.util.ArrayList;

/**
 * A topic of a group, known by its id: its title, its author and how many replied and praised.
 */
public class Topic implements Parcelable {
    /**
     * The id is a long here, while createrId below is an int and Group's createrId is a String.
     */
    public long id;
    public String title;
    public String content;
    public String createrName;
    public int reply_count;
    public int praise_count;
    public String uuid;
    public String create_puid;
    public String bbsid;
    /**
     * This is parcelled whole, so every field of Group travels inside each Topic.
     */
    public Group group;
    public int createrId;
    public String photo;
    public long create_time;
    public long update_time;
    public int choice;
    public ArrayList<TopicImage> content_imgs;
    public int isPraise;
    public int top;
    public String createrFacility;
    public int isRepost;
    public int type;
    public ArrayList<Attachment> attachment;
    public int readPersonCount;
    public String shareUrl;
    public UserAuth userAuth;
    public int score;
    public EditorData editorData;
    /** 1 while the topic has news the user has not read. */
    public int alreadlyRead;
    public String tags;
    /**
     * This is not written to the parcel either, so after a round trip it is null even when it was
     * set.
     */
    public LastReply lastReply;
    /** The body as last loaded; not parcelled. */
    public transient TopicBody topicBody;

    public Topic() {
    }

    /**
     * This must read every field in exactly the order writeToParcel writes it. lastReply and
     * topicBody are left out on both sides.
     */
    protected Topic(Parcel in) {
        id = in.readLong();
        title = in.readString();
        content = in.readString();
        createrName = in.readString();
        reply_count = in.readInt();
        praise_count = in.readInt();
        uuid = in.readString();
        create_puid = in.readString();
        bbsid = in.readString();
        // The whole nested Group parcel is read here, in Group's own field order.
        group = in.readParcelable(Group.class.getClassLoader());
        createrId = in.readInt();
        photo = in.readString();
        create_time = in.readLong();
        update_time = in.readLong();
        choice = in.readInt();
        // This pairs with writeTypedList, and a null list comes back as null.
        content_imgs = in.createTypedArrayList(TopicImage.CREATOR);
        isPraise = in.readInt();
        top = in.readInt();
        createrFacility = in.readString();
        isRepost = in.readInt();
        type = in.readInt();
        // Attachment.CREATOR must match the element type that writeTypedList wrote.
        attachment = in.createTypedArrayList(Attachment.CREATOR);
        readPersonCount = in.readInt();
        shareUrl = in.readString();
        // This is null when no UserAuth was set, because a null written with writeParcelable reads
        // back as null.
        userAuth = in.readParcelable(UserAuth.class.getClassLoader());
        score = in.readInt();
        editorData = in.readParcelable(EditorData.class.getClassLoader());
        alreadlyRead = in.readInt();
        tags = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreaterName() {
        return createrName;
    }

    public int getReply_count() {
        return reply_count;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCreate_puid() {
        return create_puid;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public int getCreaterId() {
        return createrId;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public ArrayList<TopicImage> getContent_imgs() {
        return content_imgs;
    }

    public void setContent_imgs(ArrayList<TopicImage> content_imgs) {
        this.content_imgs = content_imgs;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getCreaterFacility() {
        return createrFacility;
    }

    public void setCreaterFacility(String createrFacility) {
        this.createrFacility = createrFacility;
    }

    public int getIsRepost() {
        return isRepost;
    }

    public void setIsRepost(int isRepost) {
        this.isRepost = isRepost;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** A topic that posts a course activity: its first attachment is the activity (mission). */
    public boolean isActiveTopic() {
        // Only the first attachment counts. For example, with [picture, activity] this returns
        // false. A null or empty list, or a null first element, also gives false.
        return attachment != null && !attachment.isEmpty() && attachment.get(0) != null
                && attachment.get(0).getAtt_mission() != null;
    }

    public LastReply getLastReply() {
        return lastReply;
    }

    public void setLastReply(LastReply lastReply) {
        this.lastReply = lastReply;
    }

    public ArrayList<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<Attachment> attachment) {
        this.attachment = attachment;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public EditorData getEditorData() {
        return editorData;
    }

    public void setEditorData(EditorData editorData) {
        this.editorData = editorData;
    }

    /**
     * This is null until a body is set, and always null on a Topic read from a parcel.
     */
    public TopicBody getTopicBody() {
        return topicBody;
    }

    public void setTopicBody(TopicBody topicBody) {
        this.topicBody = topicBody;
    }

    public int getAlreadlyRead() {
        return alreadlyRead;
    }

    public void setAlreadlyRead(int alreadlyRead) {
        this.alreadlyRead = alreadlyRead;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCreate_puid(String create_puid) {
        this.create_puid = create_puid;
    }

    /**
     * The order here is the contract with the Parcel constructor above. Any field added must go in
     * at the same place on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createrName);
        dest.writeInt(reply_count);
        dest.writeInt(praise_count);
        dest.writeString(uuid);
        dest.writeString(create_puid);
        dest.writeString(bbsid);
        // A null group is written as a null marker and read back as null.
        dest.writeParcelable(group, flags);
        dest.writeInt(createrId);
        dest.writeString(photo);
        dest.writeLong(create_time);
        dest.writeLong(update_time);
        dest.writeInt(choice);
        // A null list is written as a null marker, not as an empty list.
        dest.writeTypedList(content_imgs);
        dest.writeInt(isPraise);
        dest.writeInt(top);
        dest.writeString(createrFacility);
        dest.writeInt(isRepost);
        dest.writeInt(type);
        dest.writeTypedList(attachment);
        dest.writeInt(readPersonCount);
        dest.writeString(shareUrl);
        dest.writeParcelable(userAuth, flags);
        dest.writeInt(score);
        dest.writeParcelable(editorData, flags);
        dest.writeInt(alreadlyRead);
        dest.writeString(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
