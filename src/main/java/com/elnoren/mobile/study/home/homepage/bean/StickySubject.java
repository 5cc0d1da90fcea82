/*
 * Holds one periodical entry (name, logo, title, URL, summary and a list of images) so it can
 * travel between Android components in a Parcel. The Parcel constructor reads the five strings and
 * then the typed image list, in the same order writeToParcel writes them. The nested SubjectImage
 * type does the same for its own seven values. The empty constructor leaves every field null until
 * setters or direct field writes fill it.
 */
package com.elnoren.mobile.study.home.homepage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 自定义类描述:期刊刊物
 */
public class StickySubject implements Parcelable {

    public String magname;
    public String resLogo;
    public String resTitle;
    public String resUrl;
    public String summary;

    /**
     * Images attached to the entry. The list may be null, and a null list stays null through
     * parceling.
     */
    public List<SubjectImage> imgs;

    public List<SubjectImage> getImgs() {
        return imgs;
    }

    public String getMagname() {
        return magname;
    }

    public String getResLogo() {
        return resLogo;
    }

    public String getResTitle() {
        return resTitle;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setImgs(List<SubjectImage> imgs) {
        this.imgs = imgs;
    }

    public void setMagname(String magname) {
        this.magname = magname;
    }

    public void setResLogo(String resLogo) {
        this.resLogo = resLogo;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


    /**
     * One image: a full URL with width and height, a litimg reference with its own size, and a
     * version. It is parceled as a string, two ints, a string and three ints.
     */
    public static class SubjectImage implements Parcelable {
        public String imgUrl;
        public int width;
        public int height;
        public String litimg;
        public int litWidth;
        public int litHeight;
        public int version;


        /**
         * Must read in the exact order used by writeToParcel below; reordering either side
         * misreads every later value.
         */
        public SubjectImage(Parcel in) {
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
         * Used when the StickySubject Parcel constructor rebuilds the imgs list.
         */
        public static final Creator<SubjectImage> CREATOR = new Creator<SubjectImage>() {
            @Override
            public SubjectImage createFromParcel(Parcel in) {
                return new SubjectImage(in);
            }

            @Override
            public SubjectImage[] newArray(int size) {
                return new SubjectImage[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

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


    /**
     * All fields start as null; callers populate them afterwards.
     */
    public StickySubject() {
    }

    /**
     * Reads magname, resLogo, resTitle, resUrl and summary in that order, then the image list. A
     * list that was written as null is recreated as null.
     */
    public StickySubject(Parcel in) {
        magname = in.readString();
        resLogo = in.readString();
        resTitle = in.readString();
        resUrl = in.readString();
        summary = in.readString();
        imgs = in.createTypedArrayList(SubjectImage.CREATOR);
    }

    public static final Creator<StickySubject> CREATOR = new Creator<StickySubject>() {
        @Override
        public StickySubject createFromParcel(Parcel in) {
            return new StickySubject(in);
        }

        @Override
        public StickySubject[] newArray(int size) {
            return new StickySubject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The image list goes last, after the five strings, matching the read order in the Parcel
     * constructor. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(magname);
        dest.writeString(resLogo);
        dest.writeString(resTitle);
        dest.writeString(resUrl);
        dest.writeString(summary);
        dest.writeTypedList(imgs);
    }
}
