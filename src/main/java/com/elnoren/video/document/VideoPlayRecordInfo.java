package com.elnoren.video.document;

/** How far an episode of a series was watched (seconds played of its whole length). */
public class VideoPlayRecordInfo {
    public String seriesId;
    public int videoEpisode;
    public int totlaLength;
    /**
     * Played length against totlaLength gives how far the episode got: for example, 300 of 1200
     * seconds is a quarter.
     */
    public int playLength;

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setVideoEpisode(int videoEpisode) {
        this.videoEpisode = videoEpisode;
    }

    public void setTotlaLength(int totlaLength) {
        this.totlaLength = totlaLength;
    }

    public void setPlayLength(int playLength) {
        this.playLength = playLength;
    }
}
