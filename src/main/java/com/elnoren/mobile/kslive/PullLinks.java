/*
 * Carries a stream's three playback addresses, FLV, RTMP and original, filled by Gson from the
 * nested pullUrl object or rebuilt from a Parcel. The constructor reads the fields in the same
 * order that writeToParcel writes them, and the two must stay in step.
 */
package com.elnoren.mobile.kslive;

import android.os.Parcel;
import android.os.Parcelable;

public class PullLinks implements Parcelable {
    private String flvPullUrl;
    private String rtmpPullUrl;
    private String originalPullUrl;

    public PullLinks() {
    }

    protected PullLinks(Parcel in) {
        flvPullUrl = in.readString();
        rtmpPullUrl = in.readString();
        originalPullUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flvPullUrl);
        dest.writeString(rtmpPullUrl);
        dest.writeString(originalPullUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * LiveParams relies on this CREATOR when it reads the nested object back from a Parcel.
     */
    public static final Creator<PullLinks> CREATOR = new PullLinksCreator();

    public String getFlvPullUrl() {
        return flvPullUrl;
    }

    public void setFlvPullUrl(String flvPullUrl) {
        this.flvPullUrl = flvPullUrl;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    public String getOriginalPullUrl() {
        return originalPullUrl;
    }

    public void setOriginalPullUrl(String originalPullUrl) {
        this.originalPullUrl = originalPullUrl;
    }
}
