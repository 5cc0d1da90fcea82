/*
 * Carries a chapter's live-room strings between screens through a Parcel. The protected
 * constructor reads the ten fields in exactly the order writeToParcel writes them, and CREATOR
 * hands that constructor to the framework when an Intent extra or Bundle is unpacked. There are no
 * setters, so an instance made with the empty constructor keeps every field null unless it is
 * filled from a Parcel.
 */
package com.elnoren.mobile.rklive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter's live room as the course service gives it: its offline archive and room password, its
 * topic, the replay page and the recorded stream.
 */
public class Rk46LiveParams implements Parcelable {
    private String tag;
    private String offlineUrl;
    private String sub_roomid;
    private String topic;
    private String playback_url;
    private String m3u8_record_url;
    private String courseId;
    private String roomid;
    private String viewer_url;
    private String pull_rtmp;

    public Rk46LiveParams() {
    }

    /**
     * Reads must follow writeToParcel's order field by field. All ten fields are strings, so
     * swapping two lines moves values into the wrong fields without any error.
     */
    protected Rk46LiveParams(Parcel in) {
        tag = in.readString();
        offlineUrl = in.readString();
        sub_roomid = in.readString();
        topic = in.readString();
        playback_url = in.readString();
        m3u8_record_url = in.readString();
        courseId = in.readString();
        roomid = in.readString();
        viewer_url = in.readString();
        pull_rtmp = in.readString();
    }

    public String getTag() { return tag; }
    public String getOfflineUrl() { return offlineUrl; }
    public String getSub_roomid() { return sub_roomid; }
    public String getTopic() { return topic; }
    public String getPlayback_url() { return playback_url; }
    public String getM3u8_record_url() { return m3u8_record_url; }
    public String getCourseId() { return courseId; }
    public String getRoomid() { return roomid; }
    public String getViewer_url() { return viewer_url; }
    public String getPull_rtmp() { return pull_rtmp; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string, null included, is written the way readString expects. A new field must be
        // added here and in the Parcel constructor at the same position.
        dest.writeString(tag);
        dest.writeString(offlineUrl);
        dest.writeString(sub_roomid);
        dest.writeString(topic);
        dest.writeString(playback_url);
        dest.writeString(m3u8_record_url);
        dest.writeString(courseId);
        dest.writeString(roomid);
        dest.writeString(viewer_url);
        dest.writeString(pull_rtmp);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    /**
     * A Parcelable class needs this public static field under exactly this name, because the
     * framework looks it up to rebuild instances and arrays.
     */
    public static final Creator<Rk46LiveParams> CREATOR = new Creator<Rk46LiveParams>() {
        @Override
        public Rk46LiveParams createFromParcel(Parcel in) {
            return new Rk46LiveParams(in);
        }

        @Override
        public Rk46LiveParams[] newArray(int size) {
            return new Rk46LiveParams[size];
        }
    };
}
