/*
 * Keeps one downloaded course's descriptive strings and expiry data, and turns the expiry data
 * into the remaining-days text shown to the user. getRemainingTime compares the device clock with
 * the stored timeStamp and expiryTime. The other members are plain accessors plus the usual Parcel
 * round trip of the seven fields in a fixed order.
 */
package com.elnoren.mobile.rklive;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;

/**
 * A course with chapters downloaded for offline viewing, and its row in the download database.
 */
public class RkCourseInfoEntity implements Parcelable {
    private int id;
    private String puid;
    private String courseName;
    private String classify;
    private String expiryTime;
    private String timeStamp;
    private String share;

    public RkCourseInfoEntity() {
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPuid() { return puid; }
    public void setPuid(String puid) { this.puid = puid; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public String getClassify() { return classify; }
    public void setClassify(String classify) { this.classify = classify; }
    public String getExpiryTime() { return expiryTime; }
    public void setExpiryTime(String expiryTime) { this.expiryTime = expiryTime; }
    public String getTimeStamp() { return timeStamp; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
    public String getShare() { return share; }
    public void setShare(String share) { this.share = share; }

    /**
     * Days left before the downloaded course expires: "0" once expired, and "系统时间有误" when
     * the device clock is behind the server time the course was last stamped with.
     */
    public String getRemainingTime() {
        long now = System.currentTimeMillis();
        try {
            // timeStamp is read as epoch milliseconds. If the device clock is earlier than it, the
            // days are not computed. A null timeStamp skips this check, while a non-numeric one
            // throws and ends in "0".
            if (timeStamp != null && now < Long.parseLong(timeStamp)) {
                return "系统时间有误";
            }
            // expiryTime must match yyyy-MM-dd HH:mm:ss and is read in the device's default time
            // zone. A null or malformed value throws, and the catch returns "0".
            long expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expiryTime).getTime();
            // Adding 86399999 before dividing rounds up to whole days: 1 ms left gives 1, exactly
            // one day gives 1, and one day plus 1 ms gives 2. Math.max clamps any negative result
            // to 0.
            long days = (expiry - now + 86399999L) / 86400000L;
            return String.valueOf(Math.max(0, days));
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same seven fields, in the same order the Parcel constructor below reads them.
        dest.writeInt(id);
        dest.writeString(puid);
        dest.writeString(courseName);
        dest.writeString(classify);
        dest.writeString(expiryTime);
        dest.writeString(timeStamp);
        dest.writeString(share);
    }

    protected RkCourseInfoEntity(Parcel in) {
        id = in.readInt();
        puid = in.readString();
        courseName = in.readString();
        classify = in.readString();
        expiryTime = in.readString();
        timeStamp = in.readString();
        share = in.readString();
    }

    public static final Creator<RkCourseInfoEntity> CREATOR = new Creator<RkCourseInfoEntity>() {
        @Override
        public RkCourseInfoEntity createFromParcel(Parcel in) {
            return new RkCourseInfoEntity(in);
        }

        @Override
        public RkCourseInfoEntity[] newArray(int size) {
            return new RkCourseInfoEntity[size];
        }
    };
}
