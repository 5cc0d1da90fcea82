/*
 * Holds the parameters of one live session, filled either by Gson from JSON keys matching the
 * field names or from a Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so any added field must go into both at the same position. The nested
 * pull addresses travel as a PullLinks parcelable.
 */
package com.elnoren.mobile.kslive;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveParams implements Parcelable {
    private String streamName;
    private String pushUrl;
    private int puid;
    /**
     * Gson matches JSON keys to field names by default, so the input must spell this key with a
     * capital V, as "ViewerName".
     */
    private String ViewerName;
    private PullLinks pullUrl;
    private String vdoid;
    private String viewerUrl;
    private String courseId;
    private String funconfig;
    private int deleteInfo;


    public LiveParams() {
    }

    protected LiveParams(Parcel in) {
        streamName = in.readString();
        pushUrl = in.readString();
        puid = in.readInt();
        ViewerName = in.readString();
        // PullLinks' class loader is needed to rebuild the nested object.
        pullUrl = in.readParcelable(PullLinks.class.getClassLoader());
        vdoid = in.readString();
        viewerUrl = in.readString();
        courseId = in.readString();
        funconfig = in.readString();
        deleteInfo = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamName);
        dest.writeString(pushUrl);
        // puid and deleteInfo are written as ints, and the constructor reads them back with
        // readInt at the same positions.
        dest.writeInt(puid);
        dest.writeString(ViewerName);
        dest.writeParcelable(pullUrl, flags);
        dest.writeString(vdoid);
        dest.writeString(viewerUrl);
        dest.writeString(courseId);
        dest.writeString(funconfig);
        dest.writeInt(deleteInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field when rebuilding instances from a Parcel.
     */
    public static final Creator<LiveParams> CREATOR = new LiveParamsCreator();

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public int getPuid() {
        return puid;
    }

    public void setPuid(int puid) {
        this.puid = puid;
    }

    public String getViewerName() {
        return ViewerName;
    }

    public void setViewerName(String viewerName) {
        ViewerName = viewerName;
    }

    public PullLinks getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(PullLinks pullUrl) {
        this.pullUrl = pullUrl;
    }

    public String getVdoid() {
        return vdoid;
    }

    public String getViewerUrl() {
        return viewerUrl;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getFunconfig() {
        return funconfig;
    }

    public int getDeleteInfo() {
        return deleteInfo;
    }
}
