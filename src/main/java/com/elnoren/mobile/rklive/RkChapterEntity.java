/*
 * Describes one downloadable chapter together with its download progress, so the same object can
 * be listed, selected, parcelled to the download service and matched against its task. Identity
 * rests on getTag, built from courseId and id, which also keys the download task. equals and
 * hashCode both use the tag, so two entries for the same chapter count as one in a set or map
 * whatever their progress. The Parcel constructor mirrors writeToParcel field for field, and the
 * two transient screen flags are not parcelled.
 */
package com.elnoren.mobile.rklive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chapter of a course offered for offline download, and its row in the download database
 * (status ordinals are okdownload's StatusUtil.Status; unzip status 1 once unpacked).
 */
public class RkChapterEntity implements Parcelable {
    private int id;
    private int courseId;
    private int chapterIndex;
    private String name;
    private String courseName;
    private String puid;
    private String filePath;
    private String subRoomId;
    private String downloadUrl;
    private String expiryTime;
    private String timeStamp;
    private String share;
    private String classify;
    /**
     * -1 means no status has been recorded yet. Any other value is a status ordinal, so 0 is a
     * real state and cannot serve as unknown.
     */
    private int downloadStatus = -1;
    private int unzipStatus;
    private int startDownload;
    private long currentSize;
    private long totalSize;
    /**
     * selected and enable are left out of writeToParcel. After parcelling, selected is false and
     * enable is back to its initial true.
     */
    private transient boolean selected;
    private transient boolean enable = true;

    public RkChapterEntity() {
    }

    /** The download task's key: "courseId_chapterId". */
    public String getTag() {
        // For example, courseId 12 and id 345 give "12_345". Both parts are ints, so the tag is
        // never null, and equals and hashCode can call it without a check.
        return courseId + "_" + id;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getCourseId() { return courseId; }
    public void setCourseId(int courseId) { this.courseId = courseId; }
    public int getChapterIndex() { return chapterIndex; }
    public void setChapterIndex(int chapterIndex) { this.chapterIndex = chapterIndex; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public String getPuid() { return puid; }
    public void setPuid(String puid) { this.puid = puid; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getSubRoomId() { return subRoomId; }
    public void setSubRoomId(String subRoomId) { this.subRoomId = subRoomId; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getExpiryTime() { return expiryTime; }
    public void setExpiryTime(String expiryTime) { this.expiryTime = expiryTime; }
    public String getTimeStamp() { return timeStamp; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
    public String getShare() { return share; }
    public void setShare(String share) { this.share = share; }
    public String getClassify() { return classify; }
    public void setClassify(String classify) { this.classify = classify; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    public int getUnzipStatus() { return unzipStatus; }
    public void setUnzipStatus(int unzipStatus) { this.unzipStatus = unzipStatus; }
    public int isStartDownload() { return startDownload; }
    public void setStartDownload(int startDownload) { this.startDownload = startDownload; }
    public long getCurrentSize() { return currentSize; }
    public void setCurrentSize(long currentSize) { this.currentSize = currentSize; }
    public long getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }

    @Override
    public boolean equals(Object o) {
        // Two chapters are equal when their tags match. Changing courseId or id on an entry
        // already stored in a HashSet, or used as a HashMap key, leaves it filed under the old
        // hash.
        return o instanceof RkChapterEntity && getTag().equals(((RkChapterEntity) o).getTag());
    }

    @Override
    public int hashCode() {
        return getTag().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below. Ints, strings and longs
        // are each read with the matching reader, so one misplaced line corrupts every field after
        // it.
        dest.writeInt(id);
        dest.writeInt(courseId);
        dest.writeInt(chapterIndex);
        dest.writeString(name);
        dest.writeString(courseName);
        dest.writeString(puid);
        dest.writeString(filePath);
        dest.writeString(subRoomId);
        dest.writeString(downloadUrl);
        dest.writeString(expiryTime);
        dest.writeString(timeStamp);
        dest.writeString(share);
        dest.writeString(classify);
        dest.writeInt(downloadStatus);
        dest.writeInt(unzipStatus);
        dest.writeInt(startDownload);
        dest.writeLong(currentSize);
        dest.writeLong(totalSize);
    }

    /**
     * Rebuilds everything writeToParcel wrote. Field initializers still run first, so on the
     * receiving side enable starts true and selected starts false.
     */
    protected RkChapterEntity(Parcel in) {
        id = in.readInt();
        courseId = in.readInt();
        chapterIndex = in.readInt();
        name = in.readString();
        courseName = in.readString();
        puid = in.readString();
        filePath = in.readString();
        subRoomId = in.readString();
        downloadUrl = in.readString();
        expiryTime = in.readString();
        timeStamp = in.readString();
        share = in.readString();
        classify = in.readString();
        downloadStatus = in.readInt();
        unzipStatus = in.readInt();
        startDownload = in.readInt();
        currentSize = in.readLong();
        totalSize = in.readLong();
    }

    public static final Creator<RkChapterEntity> CREATOR = new Creator<RkChapterEntity>() {
        @Override
        public RkChapterEntity createFromParcel(Parcel in) {
            return new RkChapterEntity(in);
        }

        @Override
        public RkChapterEntity[] newArray(int size) {
            return new RkChapterEntity[size];
        }
    };
}
