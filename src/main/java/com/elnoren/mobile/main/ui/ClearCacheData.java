/*
 * Carries the cache sizes for images, text and voice plus their total, along with three choices
 * about what to clear, between Android components as a Parcelable. Only the four sizes cross the
 * parcel; the three clear flags are not written, so a rebuilt copy has all of them false.
 */
package com.elnoren.mobile.main.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class ClearCacheData implements Parcelable {
    private long totalSize;
    private long imageSize;
    private long textSize;
    private long voiceSize;

    private boolean isClearImg;
    private boolean isClearVoice;
    private boolean isClearOldSession;

    /**
     * Android looks this field up by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ClearCacheData> CREATOR = new ClearCacheDataCreator();

    public ClearCacheData(){

    }
    /**
     * Reads must follow the exact order writeToParcel writes: total, image, text, then voice.
     */
    protected ClearCacheData(Parcel in) {
        totalSize = in.readLong();
        imageSize = in.readLong();
        textSize = in.readLong();
        voiceSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalSize);
        dest.writeLong(imageSize);
        dest.writeLong(textSize);
        dest.writeLong(voiceSize);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getImageSize() {
        return imageSize;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public long getTextSize() {
        return textSize;
    }

    public void setTextSize(long textSize) {
        this.textSize = textSize;
    }

    public long getVoiceSize() {
        return voiceSize;
    }

    public void setVoiceSize(long voiceSize) {
        this.voiceSize = voiceSize;
    }

    public boolean isClearImg() {
        return isClearImg;
    }

    public void setClearImg(boolean clearImg) {
        isClearImg = clearImg;
    }

    public boolean isClearVoice() {
        return isClearVoice;
    }

    public void setClearVoice(boolean clearVoice) {
        isClearVoice = clearVoice;
    }

    public boolean isClearOldSession() {
        return isClearOldSession;
    }

    public void setClearOldSession(boolean clearOldSession) {
        isClearOldSession = clearOldSession;
    }
}
