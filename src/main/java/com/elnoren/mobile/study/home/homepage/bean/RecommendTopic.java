/*
 * Holds one recommended topic and its content images so the topic can be passed between Android
 * components in a Parcel. Both the outer type and the nested image type rebuild themselves in
 * their Parcel constructors by reading values in exactly the order their writeToParcel writes
 * them. The outer parcel embeds the image list as a typed list, which is read back through the
 * nested CREATOR. Apart from parceling, both types are plain public fields with getters and
 * setters and no validation.
 */
package com.elnoren.mobile.study.home.homepage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 自定义类描述:热门话题
 */
public class RecommendTopic implements Parcelable {

    /**
     * Describes one image in a topic's content: a full image URL with its width and height, a
     * second reference litimg with its own width and height, and a version number.
     */
    public static class RecommendTopicImage implements Parcelable {
        public String imgUrl;
        public int width;
        public int height;
        public String litimg;
        public int litWidth;
        public int litHeight;
        public int version;


        /**
         * Reads values in the same order writeToParcel writes them: a string, two ints, a string,
         * then three ints. A change to one side must be mirrored on the other, or every later
         * field is read from the wrong position.
         */
        public RecommendTopicImage(Parcel in) {
            imgUrl = in.readString();
            width = in.readInt();
            height = in.readInt();
            litimg = in.readString();
            litWidth = in.readInt();
            litHeight = in.readInt();
            version = in.readInt();
        }

        public int getHeight() {
            return height;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getLitHeight() {
            return litHeight;
        }

        public int getLitWidth() {
            return litWidth;
        }

        public String getLitimg() {
            return litimg;
        }

        public int getVersion() {
            return version;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLitHeight(int litHeight) {
            this.litHeight = litHeight;
        }

        public void setLitWidth(int litWidth) {
            this.litWidth = litWidth;
        }

        public void setLitimg(String litimg) {
            this.litimg = litimg;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Used by createTypedArrayList in the outer RecommendTopic constructor to rebuild each
         * element of content_imgs.
         */
        public static final Creator<RecommendTopicImage> CREATOR = new Creator<RecommendTopicImage>() {
            @Override
            public RecommendTopicImage createFromParcel(Parcel in) {
                return new RecommendTopicImage(in);
            }

            @Override
            public RecommendTopicImage[] newArray(int size) {
                return new RecommendTopicImage[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes seven values. A null imgUrl or litimg is written as a null string and comes back
         * as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgUrl);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(litimg);
            dest.writeInt(litWidth);
            dest.writeInt(litHeight);
            dest.writeInt(version);
        }
    }

    public String circleId;
    public String circleName;
    public String content;       //内容
    public List<RecommendTopicImage> content_imgs;  //内容中图片Url
    /**
     * Stored and parceled on its own; nothing here keeps it equal to content_imgs.size(), so both
     * must be set when the images change.
     */
    public int content_imgs_size; //内容中图片的个数
    public String create_puid;
    public long create_time;
    public String createrName; //话题发布者
    public long id;               //Id
    public int isPraise;         //是否已赞
    public String photo;        //话题发布者头像Url
    public long praise_count;    //被赞总次数
    public long readPersonCount; //浏览总数
    public long reply_count;        //评论总数
    public String title;         //话题内容简要
    public long update_time;
    public String uuid;          //话题Id

    /**
     * Rebuilds a topic by reading in writeToParcel's order: id, eight strings, isPraise,
     * content_imgs_size, the image list, then five longs. For example, a new string written after
     * title but not read here would be taken as photo, and every value after it would be misread.
     */
    public RecommendTopic(Parcel in) {
        id = in.readLong();
        create_puid = in.readString();
        title = in.readString();
        photo = in.readString();
        circleName = in.readString();
        content = in.readString();
        createrName = in.readString();
        uuid = in.readString();
        circleId = in.readString();
        isPraise = in.readInt();
        content_imgs_size = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given a null list, so
        // content_imgs can be null after unparceling; an empty list comes back empty.
        content_imgs = in.createTypedArrayList(RecommendTopicImage.CREATOR);
        readPersonCount = in.readLong();
        reply_count = in.readLong();
        praise_count = in.readLong();
        create_time = in.readLong();
        update_time = in.readLong();
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getContent() {
        return content;
    }

    public List<RecommendTopicImage> getContent_imgs() {
        return content_imgs;
    }

    public int getContent_imgs_size() {
        return content_imgs_size;
    }

    public String getCreate_puid() {
        return create_puid;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getCreaterName() {
        return createrName;
    }

    public long getId() {
        return id;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public String getPhoto() {
        return photo;
    }

    public long getPraise_count() {
        return praise_count;
    }

    public long getReadPersonCount() {
        return readPersonCount;
    }

    public long getReply_count() {
        return reply_count;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_imgs(List<RecommendTopicImage> content_imgs) {
        this.content_imgs = content_imgs;
    }

    public void setContent_imgs_size(int content_imgs_size) {
        this.content_imgs_size = content_imgs_size;
    }

    public void setCreate_puid(String create_puid) {
        this.create_puid = create_puid;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPraise_count(long praise_count) {
        this.praise_count = praise_count;
    }

    public void setReadPersonCount(long readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public void setReply_count(long reply_count) {
        this.reply_count = reply_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Lets Android recreate RecommendTopic instances from a Parcel, for example when one is read
     * from an Intent extra or a Bundle.
     */
    public static final Creator<RecommendTopic> CREATOR = new Creator<RecommendTopic>() {
        @Override
        public RecommendTopic createFromParcel(Parcel in) {
            return new RecommendTopic(in);
        }

        @Override
        public RecommendTopic[] newArray(int size) {
            return new RecommendTopic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id first rather than in field-declaration order; the Parcel constructor mirrors this
     * exact sequence. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(create_puid);
        dest.writeString(title);
        dest.writeString(photo);
        dest.writeString(circleName);
        dest.writeString(content);
        dest.writeString(createrName);
        dest.writeString(uuid);
        dest.writeString(circleId);
        dest.writeInt(isPraise);
        dest.writeInt(content_imgs_size);
        // Writes the element count and then each element through
        // RecommendTopicImage.writeToParcel; a null list is written as a count of -1.
        dest.writeTypedList(content_imgs);
        dest.writeLong(readPersonCount);
        dest.writeLong(reply_count);
        dest.writeLong(praise_count);
        dest.writeLong(create_time);
        dest.writeLong(update_time);
    }
}
